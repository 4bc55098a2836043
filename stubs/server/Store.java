// Stand-in for the app's server: the in-memory state, seeded from stubs/server/data.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全部状态：目录数据（种子）与每个用户的数据。所有访问都在 StubServer 的锁里进行。
 */
class Store {
    static final String DATA_FILE = "stubs/server/data.json";

    final String base;
    final JSONObject seed;
    private long nextId = 50000;

    // 目录
    final List<JSONObject> styles, categories, brands, goods, estates, houses, plans, packages,
            news, zxlogs, banners, couponTemplates, messages, tasks, offlineOrders;
    final JSONObject version, review, hotWords;
    final Map<String, JSONObject> skuById = new HashMap<>();
    final Map<String, JSONObject> goodsBySku = new HashMap<>();

    // 用户与会话
    final List<JSONObject> users = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();      // sessionKey -> userId
    final Map<String, String> smsCodes = new HashMap<>();      // phone -> code

    // 每个用户的数据（各行带 userId）
    final List<JSONObject> carts = new ArrayList<>(), favors = new ArrayList<>(), histories = new ArrayList<>(),
            addrs = new ArrayList<>(), myLps = new ArrayList<>(), signs = new ArrayList<>(), coinLog = new ArrayList<>(),
            coupons = new ArrayList<>(), drafts = new ArrayList<>(), orders = new ArrayList<>(), payments = new ArrayList<>(),
            vipOrders = new ArrayList<>(), wxcards = new ArrayList<>(), kfMsgs = new ArrayList<>(),
            planComments = new ArrayList<>(), matComments = new ArrayList<>();
    final Set<String> msgRead = new HashSet<>();                // userId:msgId
    final Set<String> planLikes = new HashSet<>();              // planId:userId
    final Set<String> matLikes = new HashSet<>();               // type:matId:userId
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();

    Store(String base) {
        this.base = base;
        String text;
        try {
            Path path = Paths.get(DATA_FILE);
            text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + DATA_FILE + " (run from the project root)", e);
        }
        // 图片等地址写成 {base}img/x.png，换成本服务器的地址
        seed = JSON.parseObject(text.replace("{base}", base));
        styles = list("styles");
        categories = list("categories");
        brands = list("brands");
        goods = list("goods");
        estates = list("estates");
        houses = list("houses");
        plans = list("plans");
        packages = list("packages");
        news = list("news");
        zxlogs = list("zxlogs");
        banners = list("banners");
        couponTemplates = list("coupons");
        messages = list("messages");
        tasks = list("coinTasks");
        offlineOrders = list("offlineOrders");
        version = seed.getJSONObject("version");
        review = seed.getJSONObject("reviewAccount");
        hotWords = seed.getJSONObject("hotWords");
        for (JSONObject g : goods) {
            for (JSONObject sku : objs(g.getJSONArray("skus"))) {
                skuById.put(sku.getString("id"), sku);
                goodsBySku.put(sku.getString("id"), g);
            }
        }
        for (JSONObject u : list("users")) {
            JSONObject user = newUser(u.getString("phone"), u.getString("nickName"), u.getString("id"));
            if (u.containsKey("logo")) user.put("logo", u.getString("logo"));
            if (u.containsKey("vipType") && !"non".equals(u.getString("vipType"))) {
                user.put("vipType", u.getString("vipType"));
                user.put("vipCreateTime", now());
                user.put("expireTime", shift(Calendar.YEAR, 1));
            }
        }
        for (JSONObject c : list("planComments")) {
            JSONObject row = comment(findUser(c.getString("userId")), c.getString("text"));
            row.put("progId", c.getString("progId"));
            planComments.add(row);
        }
        for (JSONObject c : list("matComments")) {
            JSONObject row = comment(findUser(c.getString("userId")), c.getString("text"));
            row.put("type", c.getString("type"));
            row.put("matId", c.getString("matId"));
            matComments.add(row);
        }
    }

    private List<JSONObject> list(String key) {
        return objs(seed.getJSONArray(key));
    }

    static List<JSONObject> objs(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) out.add(array.getJSONObject(i));
        }
        return out;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---------- 用户 ----------

    JSONObject newUser(String phone, String nickName, String id) {
        JSONObject u = new JSONObject(true);
        u.put("id", id == null ? newId() : id);
        u.put("phone", phone == null ? "" : phone);
        u.put("nickName", nickName == null || nickName.isEmpty()
                ? "用户" + (phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : u.getString("id"))
                : nickName);
        u.put("logo", img("avatar"));
        u.put("unionId", "");
        u.put("openid", "");
        u.put("vipType", "non");
        u.put("vipCreateTime", "");
        u.put("expireTime", "");
        u.put("inviteCode", "HL" + u.getString("id"));
        u.put("invitedBy", "");
        u.put("createTime", now());
        users.add(u);
        // 新用户领取全部种子优惠券
        for (JSONObject t : couponTemplates) {
            JSONObject c = new JSONObject(true);
            c.put("id", newId());
            c.put("userId", u.getString("id"));
            c.put("templateId", t.getString("id"));
            c.put("status", 0);
            c.put("expireTime", shiftDate(Calendar.DATE, t.getIntValue("validDays")));
            coupons.add(c);
        }
        return u;
    }

    JSONObject findUser(String id) {
        if (id == null) return null;
        for (JSONObject u : users) if (id.equals(u.getString("id"))) return u;
        return null;
    }

    JSONObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (JSONObject u : users) if (phone.equals(u.getString("phone"))) return u;
        return null;
    }

    JSONObject userByUnion(String unionId) {
        if (unionId == null || unionId.isEmpty()) return null;
        for (JSONObject u : users) if (unionId.equals(u.getString("unionId"))) return u;
        return null;
    }

    boolean vipActive(JSONObject u) {
        return !"non".equals(u.getString("vipType")) && !vipExpired(u);
    }

    boolean vipExpired(JSONObject u) {
        String exp = u.getString("expireTime");
        return exp != null && !exp.isEmpty() && exp.compareTo(now()) < 0;
    }

    /** 评论行：昵称和 VIP 标记取自评论人 */
    JSONObject comment(JSONObject user, String text) {
        JSONObject c = new JSONObject(true);
        c.put("id", newId());
        c.put("userId", user.getString("id"));
        c.put("comment", text);
        c.put("createTime", now());
        return c;
    }

    JSONObject commentOut(JSONObject c) {
        JSONObject u = findUser(c.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("userId", c.getString("userId"));
        o.put("nickName", u == null ? "" : u.getString("nickName"));
        o.put("logo", u == null ? "" : u.getString("logo"));
        o.put("comment", c.getString("comment"));
        o.put("vipLevel", u == null ? "non" : u.getString("vipType"));
        o.put("vipStatus", u != null && vipActive(u));
        o.put("createTime", c.getString("createTime"));
        return o;
    }

    // ---------- 目录查找 ----------

    static JSONObject byId(List<JSONObject> rows, String id) {
        if (id == null) return null;
        for (JSONObject r : rows) if (id.equals(r.getString("id"))) return r;
        return null;
    }

    JSONObject style(String id) {
        return byId(styles, id);
    }

    String styleName(String id) {
        JSONObject s = style(id);
        return s == null ? "" : s.getString("name");
    }

    JSONObject category(String id) {
        return byId(categories, id);
    }

    JSONObject brand(String id) {
        return byId(brands, id);
    }

    /** 商品是否属于某分类（任一级） */
    boolean inCategory(JSONObject g, String catId) {
        return catId.equals(g.getString("catg1")) || catId.equals(g.getString("catg2")) || catId.equals(g.getString("catg3"));
    }

    /** 商品的现价：有全款折扣价用全款价，否则原价 */
    static BigDecimal skuPrice(JSONObject sku) {
        String all = sku.getString("allPrice");
        return money(all == null || all.isEmpty() ? sku.getString("price") : all);
    }

    // ---------- 值与时间 ----------

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    static BigDecimal money(String s) {
        if (s == null || s.trim().isEmpty()) return BigDecimal.ZERO;
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String m(BigDecimal v) {
        if (v.signum() == 0) return "0";
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** 数字：整数写成整数，否则两位小数 */
    static Number num(BigDecimal v) {
        BigDecimal r = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (r.scale() <= 0) return r.longValue();
        return r.doubleValue();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
    }

    static String shift(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    static String shiftDate(int field, int amount) {
        return day(shift(field, amount));
    }

    static String month(int back) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }
}
