// Stand-in for the app's server: shared helpers of the endpoint groups (errors, login, paging).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Function;

/**
 * 各组接口的公共部分。
 */
abstract class Api {
    /** 错误：回错误外壳 {"errorCode","errorMsg","errInfoList":[{errorCode,errorDesc}]} */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store s;

    Api(Store s) {
        this.s = s;
    }

    /** 处理一个接口；不认识的名字返回 null */
    abstract JSONObject handle(String name, Req r);

    static Fail fail(String msg) {
        return new Fail("500", msg);
    }

    static JSONObject ok() {
        return new JSONObject(true);
    }

    /** 需要登录的接口 */
    static JSONObject login(Req r) {
        if (r.user == null) throw new Fail("401", "请先登录");
        return r.user;
    }

    static String uid(Req r) {
        return login(r).getString("id");
    }

    static String optUid(Req r) {
        return r.user == null ? "" : r.user.getString("id");
    }

    static String need(Req r, String key, String msg) {
        if (!r.has(key)) throw fail(msg);
        return r.get(key);
    }

    /** 分页：pageNo 默认 1，pageSize 默认 10，回显 pageSize */
    static <T> JSONObject page(JSONObject out, String key, List<T> all, Req r, Function<T, Object> map) {
        int pageNo = Math.max(1, r.getInt("pageNo", 1));
        int pageSize = r.getInt("pageSize", 10);
        if (pageSize <= 0) pageSize = 10;
        JSONArray items = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) items.add(map.apply(all.get(i)));
        out.put(key, items);
        out.put("pageNo", pageNo);
        out.put("pageSize", pageSize);
        out.put("total", all.size());
        return out;
    }

    static JSONArray array(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.add(o);
        return a;
    }

    static boolean contains(String text, String word) {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }
}
