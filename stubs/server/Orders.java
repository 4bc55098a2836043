// Stand-in for the app's server: cart, order drafts, orders and payments (pay requests stay unpaid until a test marks them paid).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 购物车、下单、订单、支付与 VIP 支付。支付只生成支付参数，订单和 VIP 保持未付款；
 * 只有测试自己调用 StubServer 的方法才会把它们标成已付款。
 */
class Orders extends Api {
    static final BigDecimal DEPOSIT = new BigDecimal("1000");
    private final Catalog cat;
    private final Account acc;

    Orders(Store s, Catalog cat, Account acc) {
        super(s);
        this.cat = cat;
        this.acc = acc;
    }

    @Override
    JSONObject handle(String name, Req r) {
        switch (name) {
            case "add_cart": return addCart(r);
            case "find_cart_list": return cartList(r);
            case "remove_cart": return removeCart(r);
            case "sub_order": return subOrder(r);
            case "sub_onecaet_order": return subQrOrder(r);
            case "add_order": return addOrder(r);
            case "find_porder_list": return orderList(r);
            case "find_porder_deatil": return orderDetail(r);
            case "update_porder": return updateOrder(r);
            case "mall_pay": return pay(r);
            case "mall_vip_pay": return vipPay(r, "new");
            case "mall_revip_pay": return vipPay(r, "renew");
            case "mall_suppervip_pay": return vipPay(r, "super");
            default: return null;
        }
    }

    // ---------- 行：购物车行、草稿行、订单行都按 (gdId, type, num) 计算 ----------

    private static String lineType(String type) {
        if (type == null || type.isEmpty()) return "goods";
        switch (type) {
            case "goods": case "prog": case "prog-rz": case "prog-fur": case "prognews": return type;
            default: throw fail("商品类型不正确");
        }
    }

    /** 校验并算出一行：{gdId,gId,type,title,logo,price,num,specs,progGoodsNum,childs,status} */
    JSONObject line(String gdId, String type, int num, List<JSONObject> options) {
        JSONObject o = new JSONObject(true);
        o.put("gdId", gdId);
        o.put("type", type);
        o.put("num", num);
        JSONArray childs = new JSONArray();
        if ("goods".equals(type)) {
            JSONObject sku = s.skuById.get(gdId);
            if (sku == null) throw fail("商品不存在");
            JSONObject g = s.goodsBySku.get(gdId);
            o.put("gId", g.getString("id"));
            o.put("title", g.getString("titile"));
            o.put("logo", g.getString("logo"));
            o.put("price", Store.m(Store.skuPrice(sku)));
            o.put("specs", cat.skuSpecs(sku));
            o.put("progGoodsNum", "1");
            o.put("status", sku.getIntValue("status"));
        } else if ("prognews".equals(type)) {
            JSONObject pkg = cat.pkg(gdId);
            if (options == null || options.isEmpty()) options = cat.defaultOptions(pkg);
            int n = 0;
            for (JSONObject opt : options) {
                childs.add(cat.optionChild(opt));
                n += opt.getIntValue("num");
            }
            o.put("gId", pkg.getString("id"));
            o.put("title", pkg.getString("title"));
            o.put("logo", pkg.getString("logo"));
            o.put("price", Store.m(cat.pkgPrice(pkg, options)));
            o.put("specs", "");
            o.put("progGoodsNum", String.valueOf(n));
            o.put("status", pkg.getIntValue("isShopping") == 1 ? 1 : 0);
            o.put("options", JSON.toJSONString(options));
        } else {
            JSONObject plan = cat.plan(gdId);
            for (JSONObject it : cat.planItems(plan, type)) {
                JSONObject sku = s.skuById.get(it.getString("gdId"));
                JSONObject g = s.goodsBySku.get(it.getString("gdId"));
                JSONObject c = new JSONObject(true);
                c.put("gdId", sku.getString("id"));
                c.put("title", g.getString("titile"));
                c.put("logo", g.getString("logo"));
                c.put("price", sku.getString("price"));
                c.put("num", it.getString("num"));
                c.put("specs", cat.skuSpecs(sku));
                childs.add(c);
            }
            BigDecimal price = cat.planPrice(plan, type);
            o.put("gId", plan.getString("id"));
            o.put("title", plan.getString("title"));
            o.put("logo", plan.getString("logo"));
            o.put("price", Store.m(price));
            o.put("specs", "");
            o.put("progGoodsNum", String.valueOf(cat.planGoodsNum(plan, type)));
            o.put("status", price.signum() > 0 ? 0 : 1);
            o.put("allPrice", Store.m(cat.planPrice(plan, "prog")));
            o.put("furPrice", Store.m(cat.planPrice(plan, "prog-fur")));
            o.put("rzPrice", Store.m(cat.planPrice(plan, "prog-rz")));
        }
        o.put("childs", childs);
        return o;
    }

    private static int quantity(Req r) {
        int num = r.getInt("num", 1);
        if (num < 1) throw fail("数量不能少于1");
        if (num > 99) throw fail("数量不能超过99");
        return num;
    }

    // ---------- 购物车 ----------

    private JSONObject addCart(Req r) {
        String uid = uid(r);
        String gdId = need(r, "gdid", "商品不存在");
        String type = lineType(r.get("type"));
        int num = quantity(r);
        JSONObject l = line(gdId, type, num, null);
        if (l.getIntValue("status") != 0) throw fail("prognews".equals(type) ? "该套餐暂不能购买" : "商品已下架");
        // 同一用户同一 (gdId, type) 只有一行，数量设为 num（购物车的 +/- 传的是新的数量）
        for (JSONObject row : Account.rowsOf(s.carts, uid)) {
            if (gdId.equals(row.getString("gdId")) && type.equals(row.getString("type"))) {
                row.put("num", num);
                return ok();
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("id", s.newId());
        row.put("userId", uid);
        row.put("gdId", gdId);
        row.put("type", type);
        row.put("num", num);
        row.put("createTime", Store.now());
        s.carts.add(row);
        return ok();
    }

    private JSONObject cartOut(JSONObject row) {
        JSONObject o = new JSONObject(true);
        o.put("id", row.getString("id"));
        o.put("gdId", row.getString("gdId"));
        o.put("type", row.getString("type"));
        o.put("num", row.getIntValue("num"));
        JSONObject l;
        try {
            l = line(row.getString("gdId"), row.getString("type"), row.getIntValue("num"), null);
        } catch (Fail gone) {
            o.put("gId", "0");
            o.put("title", "已失效的商品");
            o.put("logo", s.img("gone"));
            o.put("specs", "");
            for (String k : new String[]{"price", "allPrice", "furPrice", "rzPrice"}) o.put(k, "0");
            o.put("progGoodsNum", "0");
            o.put("status", 1);
            return o;
        }
        o.put("gId", l.getString("gId"));
        o.put("title", l.getString("title"));
        o.put("logo", l.getString("logo"));
        o.put("specs", l.getString("specs"));
        o.put("price", l.getString("price"));
        o.put("allPrice", l.containsKey("allPrice") ? l.getString("allPrice") : l.getString("price"));
        o.put("furPrice", l.containsKey("furPrice") ? l.getString("furPrice") : "0");
        o.put("rzPrice", l.containsKey("rzPrice") ? l.getString("rzPrice") : "0");
        o.put("progGoodsNum", l.getString("progGoodsNum"));
        o.put("status", l.getIntValue("status"));
        return o;
    }

    private JSONObject cartList(Req r) {
        String uid = uid(r);
        List<JSONObject> rows = Account.rowsOf(s.carts, uid);
        Collections.reverse(rows);
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) list.add(cartOut(row));
        JSONObject out = ok();
        out.put("cartList", list);
        return out;
    }

    private JSONObject removeCart(Req r) {
        String uid = uid(r);
        List<String> ids = r.ids("cartId");
        if (ids.isEmpty()) throw fail("请选择要删除的商品");
        s.carts.removeIf(c -> uid.equals(c.getString("userId")) && ids.contains(c.getString("id")));
        return ok();
    }

    // ---------- 下单 ----------

    /** 惠装选中的选项：[{cateStamp,cateTitle,id}]，id 是选项的 gdId */
    private List<JSONObject> chosenOptions(JSONObject pkg, String json) {
        if (json == null || json.trim().isEmpty()) return cat.defaultOptions(pkg);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pick : Store.objs(JSON.parseArray(json))) {
            JSONObject found = null;
            for (Object group : pkg.getJSONArray("groups")) {
                for (JSONObject opt : Store.objs((JSONArray) group)) {
                    if (opt.getString("gdId").equals(pick.getString("id"))
                            && (!pick.containsKey("cateStamp") || opt.getString("cateStamp").equals(pick.getString("cateStamp")))) found = opt;
                }
            }
            if (found == null) throw fail("套餐选项不存在");
            out.add(found);
        }
        if (out.isEmpty()) throw fail("请选择套餐内容");
        return out;
    }

    private JSONObject draft(String uid, List<JSONObject> lines, List<String> cartIds) {
        if (lines.isEmpty()) throw fail("请选择要购买的商品");
        for (JSONObject l : lines) {
            if (l.getIntValue("status") != 0) throw fail(l.getString("title") + "暂不能购买");
        }
        JSONObject d = new JSONObject(true);
        d.put("id", s.newId());
        d.put("userId", uid);
        d.put("lines", lines);
        d.put("cartIds", cartIds);
        d.put("createTime", Store.now());
        s.drafts.add(d);
        BigDecimal total = total(lines);
        int num = 0;
        JSONArray goods = new JSONArray();
        for (JSONObject l : lines) {
            num += l.getIntValue("num");
            JSONObject g = new JSONObject(true);
            for (String k : new String[]{"gdId", "title", "logo", "price", "specs", "type", "progGoodsNum"}) g.put(k, l.getString(k));
            g.put("num", l.getIntValue("num"));
            g.put("childs", l.getJSONArray("childs"));
            goods.add(g);
        }
        JSONObject porder = new JSONObject(true);
        porder.put("totalPrice", Store.num(total));
        porder.put("payment", Store.num(total));
        porder.put("num", num);
        porder.put("goods", goods);
        JSONObject addr = acc.defaultAddr(uid);
        JSONObject out = ok();
        out.put("ids", d.getString("id"));
        out.put("addr", addr == null ? null : acc.addrOut(addr));
        out.put("porder", porder);
        return out;
    }

    private static BigDecimal total(List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : lines) sum = sum.add(Store.money(l.getString("price")).multiply(BigDecimal.valueOf(l.getIntValue("num"))));
        return sum;
    }

    private JSONObject subOrder(Req r) {
        String uid = uid(r);
        List<JSONObject> lines = new ArrayList<>();
        List<String> cartIds = new ArrayList<>();
        if (r.has("cartIds")) {
            for (String id : r.ids("cartIds")) {
                JSONObject row = null;
                for (JSONObject c : Account.rowsOf(s.carts, uid)) if (id.equals(c.getString("id"))) row = c;
                if (row == null) throw fail("购物车商品不存在");
                lines.add(line(row.getString("gdId"), row.getString("type"), row.getIntValue("num"), null));
                cartIds.add(id);
            }
        } else {
            String gdId = need(r, "gdId", "商品不存在");
            String type = lineType(r.get("type"));
            List<JSONObject> options = "prognews".equals(type) ? chosenOptions(cat.pkg(gdId), r.get("progNewsGoodsList")) : null;
            lines.add(line(gdId, type, quantity(r), options));
        }
        return draft(uid, lines, cartIds);
    }

    /** 门店订单二维码：orderKey 对应 data.json 里的 offlineOrders */
    private JSONObject subQrOrder(Req r) {
        String uid = uid(r);
        String key = need(r, "orderKey", "无效的订单二维码");
        for (JSONObject off : s.offlineOrders) {
            if (!key.equals(off.getString("orderKey"))) continue;
            List<JSONObject> lines = new ArrayList<>();
            for (JSONObject l : Store.objs(off.getJSONArray("lines"))) {
                lines.add(line(l.getString("gdId"), lineType(l.getString("type")), Math.max(1, l.getIntValue("num")), null));
            }
            return draft(uid, lines, new ArrayList<String>());
        }
        throw fail("无效的订单二维码");
    }

    private JSONObject ownCoupon(String uid, String id, String type) {
        for (JSONObject c : Account.rowsOf(s.coupons, uid)) {
            if (!c.getString("id").equals(id)) continue;
            if (acc.couponStatus(c) != 0) throw fail("优惠券已使用或已过期");
            if (!type.equals(acc.template(c).getString("type"))) throw fail("优惠券类型不正确");
            return c;
        }
        throw fail("优惠券不存在");
    }

    private JSONObject addOrder(Req r) {
        JSONObject u = login(r);
        String uid = u.getString("id");
        JSONObject d = null;
        for (JSONObject x : Account.rowsOf(s.drafts, uid)) if (x.getString("id").equals(r.get("rid"))) d = x;
        if (d == null) throw fail("订单已失效，请重新下单");
        JSONObject addr = acc.addrOf(uid, r.get("addrId"));
        if (addr == null) throw fail("请选择收货地址");
        List<JSONObject> lines = Store.objs(d.getJSONArray("lines"));
        BigDecimal total = total(lines);
        BigDecimal payment = total;
        List<String> used = new ArrayList<>();
        if (r.has("couponJoinId1")) {
            JSONObject c = ownCoupon(uid, r.get("couponJoinId1"), "discount");
            payment = payment.multiply(BigDecimal.valueOf(acc.template(c).getDoubleValue("discount")));
            used.add(c.getString("id"));
        }
        if (r.has("couponJoinId2")) {
            JSONObject c = ownCoupon(uid, r.get("couponJoinId2"), "reduction");
            JSONObject t = acc.template(c);
            if (total.compareTo(BigDecimal.valueOf(t.getDoubleValue("limitAmount"))) <= 0) throw fail("未达到满减券的使用金额");
            payment = payment.subtract(BigDecimal.valueOf(t.getDoubleValue("discount")));
            used.add(c.getString("id"));
        }
        payment = payment.setScale(2, RoundingMode.HALF_UP);
        if (payment.compareTo(new BigDecimal("0.01")) < 0) payment = new BigDecimal("0.01");
        String payWay = r.has("payWay") ? r.get("payWay") : (payment.compareTo(new BigDecimal("10000")) <= 0 ? "0" : "1");
        if (!"0".equals(payWay) && !"1".equals(payWay)) throw fail("支付方式不正确");
        JSONObject o = new JSONObject(true);
        String id = s.newId();
        o.put("id", id);
        o.put("userId", uid);
        o.put("code", "HL" + Store.today() + id);
        o.put("status", "NOTPAY");
        o.put("payMethod", Integer.parseInt(payWay));
        o.put("totalPrice", Store.m(total));
        o.put("payment", Store.m(payment));
        o.put("paid", "0");
        o.put("preAmount", Store.m("1".equals(payWay) ? DEPOSIT.min(payment) : payment));
        o.put("discount", Store.m(total.subtract(payment).max(BigDecimal.ZERO)));
        o.put("memo", r.get("memo"));
        o.put("createTime", Store.now());
        o.put("payTime", "");
        o.put("rcvTime", "");
        o.put("rcvName", addr.getString("realName"));
        o.put("rcvPhone", addr.getString("phone"));
        o.put("rcvAddr", addr.getString("prov") + addr.getString("city") + addr.getString("county") + addr.getString("addr"));
        JSONArray goods = new JSONArray();
        for (JSONObject l : lines) {
            JSONObject g = new JSONObject(true);
            for (String k : new String[]{"gdId", "title", "logo", "price", "specs", "type", "progGoodsNum"}) g.put(k, l.getString(k));
            g.put("porderId", id);
            g.put("num", l.getIntValue("num"));
            g.put("childs", l.getJSONArray("childs"));
            goods.add(g);
        }
        o.put("goods", goods);
        o.put("couponIds", used);
        o.put("isShow", "0");
        s.orders.add(o);
        for (JSONObject c : s.coupons) if (used.contains(c.getString("id"))) c.put("status", 1);
        List<Object> cartIds = d.getJSONArray("cartIds");
        s.carts.removeIf(c -> uid.equals(c.getString("userId")) && cartIds.contains(c.getString("id")));
        s.drafts.remove(d);
        JSONObject out = ok();
        out.put("porderId", id);
        return out;
    }

    // ---------- 订单 ----------

    JSONObject order(String uid, String id) {
        for (JSONObject o : s.orders) {
            if (o.getString("id").equals(id) && (uid == null || uid.equals(o.getString("userId")))) return o;
        }
        throw fail("订单不存在");
    }

    private JSONArray orderGoods(JSONObject o) {
        JSONArray out = new JSONArray();
        for (JSONObject l : Store.objs(o.getJSONArray("goods"))) {
            JSONObject g = new JSONObject(true);
            for (String k : new String[]{"gdId", "porderId", "title", "logo", "price", "specs", "type", "progGoodsNum"}) g.put(k, l.getString(k));
            g.put("num", l.getIntValue("num"));
            out.add(g);
        }
        return out;
    }

    private JSONObject orderItem(JSONObject o) {
        JSONObject x = new JSONObject(true);
        for (String k : new String[]{"id", "code", "status", "payment", "preAmount", "createTime"}) x.put(k, o.getString(k));
        int num = 0;
        for (JSONObject l : Store.objs(o.getJSONArray("goods"))) num += l.getIntValue("num");
        x.put("num", num);
        x.put("paid", Store.num(Store.money(o.getString("paid"))));
        x.put("payMethod", o.getIntValue("payMethod"));
        x.put("goods", orderGoods(o));
        return x;
    }

    private JSONObject orderList(Req r) {
        String uid = uid(r);
        String status = r.get("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : Account.rowsOf(s.orders, uid)) {
            if ("1".equals(o.getString("isShow"))) continue;
            String st = o.getString("status");
            if (!status.isEmpty() && !status.equals(st) && !("SUCCESS".equals(status) && "FINISHED".equals(st))) continue;
            rows.add(o);
        }
        Collections.reverse(rows);
        return page(ok(), "porderList", rows, r, this::orderItem);
    }

    private JSONObject orderDetail(Req r) {
        JSONObject o = order(uid(r), need(r, "porderId", "订单不存在"));
        JSONObject x = new JSONObject(true);
        for (String k : new String[]{"id", "code", "status", "payment", "preAmount", "discount", "memo", "createTime",
                "payTime", "rcvTime", "rcvName", "rcvPhone", "rcvAddr", "totalPrice"}) x.put(k, o.getString(k));
        x.put("paid", Store.num(Store.money(o.getString("paid"))));
        x.put("payMethod", o.getIntValue("payMethod"));
        x.put("goods", orderGoods(o));
        x.put("ems", o.getJSONObject("ems"));
        JSONObject out = ok();
        out.put("porderDetail", x);
        return out;
    }

    private void releaseCoupons(JSONObject o) {
        List<Object> used = o.getJSONArray("couponIds");
        for (JSONObject c : s.coupons) if (used != null && used.contains(c.getString("id"))) c.put("status", 0);
    }

    private JSONObject updateOrder(Req r) {
        JSONObject o = order(uid(r), need(r, "porderId", "订单不存在"));
        String status = r.get("status");
        String current = o.getString("status");
        boolean unpaid = "NOTPAY".equals(current) && Store.money(o.getString("paid")).signum() == 0;
        if ("1".equals(r.get("isShow"))) {
            if (unpaid) {
                o.put("status", "CANCELD");
                releaseCoupons(o);
            } else if (!Arrays.asList("CANCELD", "SUCCESS", "FINISHED", "CLOSED", "REFUND").contains(current)) {
                throw fail("订单进行中，不能删除");
            }
            o.put("isShow", "1");
            return ok();
        }
        if ("CANCELD".equals(status)) {
            if ("CANCELD".equals(current)) return ok();
            if (!unpaid) throw fail("订单已付款，不能取消");
            o.put("status", "CANCELD");
            releaseCoupons(o);
            return ok();
        }
        if ("SUCCESS".equals(status)) {
            if (!"NORCV".equals(current)) throw fail("订单尚未发货，不能确认收货");
            o.put("status", "SUCCESS");
            o.put("rcvTime", Store.now());
            return ok();
        }
        throw fail("不支持的订单操作");
    }

    /** 还需支付的金额：全款为余额；定金方式先付定金，再付尾款 */
    static BigDecimal due(JSONObject o) {
        BigDecimal payment = Store.money(o.getString("payment"));
        BigDecimal paid = Store.money(o.getString("paid"));
        if (o.getIntValue("payMethod") == 1 && paid.signum() == 0) return Store.money(o.getString("preAmount"));
        return payment.subtract(paid).max(BigDecimal.ZERO);
    }

    // ---------- 支付（只生成支付参数） ----------

    private JSONObject pay(Req r) {
        String uid = uid(r);
        JSONObject o = order(uid, need(r, "porderId", "订单不存在"));
        if (!"NOTPAY".equals(o.getString("status"))) throw fail("订单状态不能支付");
        BigDecimal due = due(o);
        if (due.signum() <= 0) throw fail("订单无需支付");
        JSONObject p = new JSONObject(true);
        p.put("id", s.newId());
        p.put("userId", uid);
        p.put("porderId", o.getString("id"));
        p.put("status", "pending");
        p.put("createTime", Store.now());
        JSONObject out = ok();
        if ("POS".equals(r.get("type"))) {
            BigDecimal amount = Store.money(r.get("payment"));
            if (amount.signum() <= 0 || amount.compareTo(due) > 0) throw fail("支付金额不正确");
            p.put("channel", "POS");
            p.put("amount", Store.m(amount));
            p.put("outOrderNo", "POS" + Store.today() + p.getString("id"));
            JSONObject date = new JSONObject(true);
            date.put("outOrderNo", p.getString("outOrderNo"));
            date.put("payment", Store.m(amount));
            out.put("date", date);
        } else {
            p.put("channel", "WECHAT");
            p.put("amount", Store.m(due));
            out.put("date", wxParams(p));
        }
        s.payments.add(p);
        return out;
    }

    private JSONObject vipPay(Req r, String kind) {
        JSONObject u = login(r);
        String type = u.getString("vipType");
        if ("new".equals(kind) && !"non".equals(type)) throw fail("您已经是VIP会员");
        if ("renew".equals(kind) && "non".equals(type)) throw fail("您还不是VIP会员");
        if ("super".equals(kind) && "super".equals(type)) throw fail("您已经是超级VIP会员");
        JSONObject vip = s.seed.getJSONObject("vipPrices");
        JSONObject p = new JSONObject(true);
        p.put("id", s.newId());
        p.put("userId", u.getString("id"));
        p.put("kind", kind);
        p.put("amount", vip.getString(kind));
        p.put("status", "pending");
        p.put("createTime", Store.now());
        s.vipOrders.add(p);
        JSONObject out = ok();
        out.put("date", wxParams(p));
        return out;
    }

    /** 微信 APP 支付参数（模拟的预支付单，签名按 MD5 规则算） */
    private JSONObject wxParams(JSONObject p) {
        JSONObject cfg = s.seed.getJSONObject("payConfig");
        // The prepay id is built locally from the date and a random UUID, not issued by WeChat.
        // WeChat only issues prepay ids through its own order call, so a real WeChat client cannot
        // complete a payment with these parameters, even though they are signed the way WeChat
        // expects.
        String prepayId = "wx" + Store.today() + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        p.put("prepayId", prepayId);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", cfg.getString("appid"));
        params.put("partnerid", cfg.getString("partnerid"));
        params.put("prepayid", prepayId);
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(cfg.getString("key"));
        JSONObject date = new JSONObject(true);
        date.put("appid", params.get("appid"));
        date.put("partnerid", params.get("partnerid"));
        date.put("prepayid", prepayId);
        date.put("nonceStr", params.get("noncestr"));
        date.put("timeStamp", params.get("timestamp"));
        date.put("package", "Sign=WXPay");
        date.put("sign", md5(sb.toString()).toUpperCase());
        return date;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- 测试用：标记已付款、发货 ----------

    private void addPaid(JSONObject o, BigDecimal amount) {
        BigDecimal paid = Store.money(o.getString("paid")).add(amount);
        BigDecimal payment = Store.money(o.getString("payment"));
        if (paid.compareTo(payment) > 0) paid = payment;
        o.put("paid", Store.m(paid));
        if (paid.compareTo(payment) >= 0) {
            o.put("status", "NOSEND");
            o.put("payTime", Store.now());
        }
    }

    boolean markOrderPaid(String porderId) {
        JSONObject o;
        try {
            o = order(null, porderId);
        } catch (Fail e) {
            return false;
        }
        if (!"NOTPAY".equals(o.getString("status"))) return false;
        BigDecimal due = due(o);
        if (due.signum() <= 0) return false;
        for (JSONObject p : s.payments) {
            if (porderId.equals(p.getString("porderId")) && "WECHAT".equals(p.getString("channel")) && "pending".equals(p.getString("status"))) {
                p.put("status", "paid");
            }
        }
        addPaid(o, due);
        return true;
    }

    boolean markPosPaid(String outOrderNo) {
        for (JSONObject p : s.payments) {
            if (!outOrderNo.equals(p.getString("outOrderNo")) || !"pending".equals(p.getString("status"))) continue;
            JSONObject o = order(null, p.getString("porderId"));
            if (!"NOTPAY".equals(o.getString("status"))) return false;
            p.put("status", "paid");
            addPaid(o, Store.money(p.getString("amount")).min(due(o)));
            return true;
        }
        return false;
    }

    boolean markVipPaid(String userId) {
        JSONObject u = s.findUser(userId);
        if (u == null) return false;
        JSONObject pending = null;
        for (JSONObject p : Account.rowsOf(s.vipOrders, userId)) if ("pending".equals(p.getString("status"))) pending = p;
        if (pending == null) return false;
        pending.put("status", "paid");
        String kind = pending.getString("kind");
        if ("non".equals(u.getString("vipType")) || s.vipExpired(u)) {
            u.put("vipCreateTime", Store.now());
            u.put("expireTime", Store.shift(Calendar.YEAR, 1));
        } else if ("renew".equals(kind)) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(u.getString("expireTime")));
            } catch (java.text.ParseException ignored) {
                // 到期时间坏了就从现在起算
            }
            c.add(Calendar.YEAR, 1);
            u.put("expireTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
        }
        u.put("vipType", "super".equals(kind) ? "super" : ("non".equals(u.getString("vipType")) ? "common" : u.getString("vipType")));
        return true;
    }

    boolean shipOrder(String porderId) {
        JSONObject o;
        try {
            o = order(null, porderId);
        } catch (Fail e) {
            return false;
        }
        if (!"NOSEND".equals(o.getString("status"))) return false;
        JSONObject ems = new JSONObject(true);
        ems.put("logisticCode", "SF" + Store.today() + o.getString("id"));
        ems.put("createTime", Store.now());
        JSONArray traces = new JSONArray();
        JSONObject t = new JSONObject(true);
        t.put("acceptStation", "商品已从仓库发出");
        t.put("acceptTime", Store.now());
        traces.add(t);
        ems.put("traces", traces);
        o.put("ems", ems);
        o.put("status", "NORCV");
        return true;
    }
}
