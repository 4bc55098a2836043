// Stand-in for the app's server: a small working replacement (one process, state in memory, seeded from stubs/server/data.json) serving every /api/* endpoint of NetConfig, the plan book page, uploads, placeholder images and the install package.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用服务器的替身。接口地址是 {url}api/{NetConfig 常量名小写}，表单参数，登录后带 sessionKey（参数或请求头）。
 * 成功：HTTP 200，{"errorCode":"0","errorMsg":"",...数据平铺在顶层}；
 * 失败：{"errorCode":"c","errorMsg":"..","errInfoList":[{"errorCode":"c","errorDesc":".."}]}。
 * 支付接口只给出支付参数，订单和 VIP 保持未付款；测试可调用 markOrderPaid / markPosPaid / markVipPaid 把它们标成已付款。
 */
public class StubServer {
    private final Object lock = new Object();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Store store;
    private final Catalog catalog;
    private final Account account;
    private final Orders orders;
    private final Pages pages;
    private volatile boolean verbose;
    private final Map<String, Integer> calls = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            store = new Store(url);
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        catalog = new Catalog(store);
        account = new Account(store, catalog);
        orders = new Orders(store, catalog, account);
        pages = new Pages(store, catalog);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** 在回环地址上启动；port 为 0 时用任一空闲端口 */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** 形如 http://127.0.0.1:18080/，即 NetConfig.BASE_URL（系统属性 server.url）应取的值 */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        // 端口：args[0]，否则系统属性 stub.port（mvn exec:java 时 -Dexec.args 会被 aapt 那一步拿去用），默认 18080
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
        final StubServer server = start(port);
        server.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stub-server] listening on " + server.url() + " (review account: phone "
                + server.store.review.getString("phone") + ", code " + server.store.review.getString("code") + ")");
        new CountDownLatch(1).await();
    }

    // ---------- 测试用（没有对应接口） ----------

    /** 模拟微信支付成功：付清订单当前应付的金额（定金或余额） */
    public boolean markOrderPaid(String porderId) {
        synchronized (lock) {
            return orders.markOrderPaid(porderId);
        }
    }

    /** 模拟门店 POS 收款：把 MALL_PAY(type=POS) 给出的 outOrderNo 的金额记入已付 */
    public boolean markPosPaid(String outOrderNo) {
        synchronized (lock) {
            return orders.markPosPaid(outOrderNo);
        }
    }

    /** 模拟 VIP 支付成功：应用该用户最近一次未付的 VIP 支付单 */
    public boolean markVipPaid(String userId) {
        synchronized (lock) {
            return orders.markVipPaid(userId);
        }
    }

    /** 模拟发货：NOSEND 的订单变为 NORCV，并带上物流信息 */
    public boolean shipOrder(String porderId) {
        synchronized (lock) {
            return orders.shipOrder(porderId);
        }
    }

    /** 发布新版本：此后 FIND_VERLATEST 答这个版本号和更新说明 */
    public void publishVersion(String verLatest, String memo) {
        synchronized (lock) {
            store.version.put("verLatest", verLatest);
            store.version.put("memo", memo);
        }
    }

    /** 最近一次 GET_SMS 发给该手机号的验证码（短信网关不重建） */
    public String smsCode(String phone) {
        synchronized (lock) {
            return store.smsCodes.get(phone);
        }
    }

    /** 客服留言（INSERT_KFMSG 存下的，没有查询接口），JSON 数组 */
    public String kfMessages() {
        synchronized (lock) {
            return JSONArray.toJSONString(store.kfMsgs);
        }
    }

    /** 某接口（NetConfig 常量名小写，如 find_comment_list）至今被调用的次数 */
    public int calls(String name) {
        synchronized (lock) {
            return calls.getOrDefault(name, 0);
        }
    }

    public String reviewPhone() {
        return store.review.getString("phone");
    }

    public String reviewCode() {
        return store.review.getString("code");
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5).toLowerCase());
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Pages.png(path, 64, 64));
            } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
                // 安装包（FIND_VERLATEST 的 url）：只含版本号的 zip
                String ver;
                synchronized (lock) {
                    ver = store.version.getString("verLatest");
                }
                send(ex, 200, "application/vnd.android.package-archive", apk(ver));
            } else if (path.startsWith("/upload/")) {
                String name = path.substring(8);
                byte[] data;
                String type;
                synchronized (lock) {
                    data = store.uploads.get(name);
                    type = store.uploadTypes.get(name);
                }
                if (data == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type, data);
            } else if (path.equals("/planbook.html")) {
                String html;
                synchronized (lock) {
                    html = pages.planbook(query(ex.getRequestURI()));
                }
                if (html == null) html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p id=\"empty\">方案不存在</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/")) {
                send(ex, 200, "text/plain; charset=utf-8", "stub server\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", envelope("500", "服务器错误").getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // 连接已断
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Req r = new Req(ex);
        String body;
        int status = 200;
        synchronized (lock) {
            calls.merge(name, 1, Integer::sum);
            r.user = null;
            if (r.sessionKey != null && store.sessions.containsKey(r.sessionKey)) {
                r.user = store.findUser(store.sessions.get(r.sessionKey));
            }
            if (r.user == null && r.has("userId")) r.user = store.findUser(r.get("userId"));
            try {
                JSONObject out = catalog.handle(name, r);
                if (out == null) out = account.handle(name, r);
                if (out == null) out = orders.handle(name, r);
                if (out == null) {
                    status = 404;
                    body = envelope("404", "接口不存在");
                } else {
                    JSONObject full = new JSONObject(true);
                    full.put("errorCode", "0");
                    full.put("errorMsg", "");
                    full.putAll(out);
                    body = com.alibaba.fastjson.JSON.toJSONString(full, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
                }
            } catch (Api.Fail f) {
                body = envelope(f.code, f.getMessage());
            }
        }
        if (verbose) {
            System.out.println("[stub-server] " + name + " " + r.params.keySet() + " -> " + (body.length() > 160 ? body.substring(0, 160) + "…" : body));
        }
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String envelope(String code, String msg) {
        JSONObject e = new JSONObject(true);
        e.put("errorCode", code);
        e.put("errorMsg", msg);
        JSONArray list = new JSONArray();
        JSONObject info = new JSONObject(true);
        info.put("errorCode", code);
        info.put("errorDesc", msg);
        list.add(info);
        e.put("errInfoList", list);
        return e.toJSONString();
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] apk(String version) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
