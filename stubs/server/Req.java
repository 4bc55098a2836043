// Stand-in for the app's server: one request's parameters (query, form body or multipart) and its sessionKey.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：查询串、表单体（x-www-form-urlencoded）或 multipart（文件在 file 字段）。
 */
class Req {
    final Map<String, String> params = new HashMap<>();
    final String sessionKey;
    byte[] file;
    String fileName = "";
    String fileType = "";
    /** 找到的当前用户（会话优先，其次 userId 参数），可能为 null */
    JSONObject user;

    Req(HttpExchange ex) throws IOException {
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        String header = ex.getRequestHeaders().getFirst("sessionKey");
        sessionKey = header != null && !header.isEmpty() ? header : params.get("sessionKey");
    }

    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    boolean has(String key) {
        return !get(key).isEmpty();
    }

    int getInt(String key, int def) {
        try {
            return has(key) ? Integer.parseInt(get(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 逗号分隔或 JSON 数组形式的 id 列表 */
    List<String> ids(String key) {
        List<String> out = new ArrayList<>();
        String v = get(key);
        if (v.startsWith("[")) {
            for (Object o : com.alibaba.fastjson.JSON.parseArray(v)) {
                if (o != null && !o.toString().trim().isEmpty()) out.add(o.toString().trim());
            }
        } else {
            for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private void parseQuery(String q) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = type.substring(at + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        // ISO-8859-1 keeps one char per byte, so offsets map back to the bytes
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = raw.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (raw.startsWith("--", start)) break;
            int headEnd = raw.indexOf("\r\n\r\n", start);
            int next = raw.indexOf("\r\n" + delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = raw.substring(start, headEnd);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            byte[] data = raw.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                if ("file".equals(name) || file == null) {
                    file = data;
                    fileName = filename;
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) fileType = line.substring(13).trim();
                    }
                }
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        String marker = " " + key + "=\"";
        int at = head.indexOf(marker);
        if (at < 0) at = head.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = head.indexOf('"', at) + 1;
        int to = head.indexOf('"', from);
        return to < 0 ? null : head.substring(from, to);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
