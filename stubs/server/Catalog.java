// Stand-in for the app's server: the catalog endpoints (home, menus, plans, goods, packages, estates, news, logs).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 目录类接口：首页、菜单、方案、商品、惠装、楼盘、资讯、装修日志。
 */
class Catalog extends Api {
    Catalog(Store s) {
        super(s);
    }

    @Override
    JSONObject handle(String name, Req r) {
        switch (name) {
            case "find_verlatest": return version();
            case "homepage": return homepage();
            case "find_menu_list": return menus();
            case "find_prog_list": return progList(r);
            case "find_proginfo": return progInfo(r);
            case "find_comment_list": return commentList(r);
            case "find_goods_list": return r.params.containsKey("homeCatgName") ? catgTree() : goodsList(r);
            case "find_detail":
            case "find_detail_byid": return detail(r);
            case "find_prog_goods": return progGoods(r);
            case "find_brand_list": return brandList(null);
            case "find_host_brand_list": return brandList(r.has("catg1") ? r.get("catg1") : r.get("catg2"));
            case "find_top_news_list": return topPackages();
            case "find_prog_news_list": return packageList(r);
            case "find_prog_news_info": return packageInfo(r);
            case "find_lplist": return lpList(r);
            case "find_house_list": return houseList(r);
            case "find_news_list": return newsList(r);
            case "find_news_info": return newsInfo(r);
            case "find_zxlog_list": return zxlogList(r);
            case "find_zxlog_info": return zxlogInfo(r);
            case "find_world_list": return words(r);
            default: return null;
        }
    }

    // ---------- 版本、首页、菜单 ----------

    private JSONObject version() {
        JSONObject out = ok();
        out.putAll(s.version);
        return out;
    }

    private JSONObject homepage() {
        JSONObject out = ok();
        JSONArray banners = new JSONArray();
        for (JSONObject b : s.banners) {
            JSONObject o = new JSONObject(true);
            o.put("logo", b.getString("logo"));
            o.put("linkType", b.getString("linkType"));
            Object link = b.get("link");
            // link 是字符串：pic 为图片地址的 JSON 数组，其余为 {"id","title"}
            o.put("link", link instanceof String ? link : JSON.toJSONString(link));
            banners.add(o);
        }
        out.put("materialList", banners);
        List<JSONObject> newsSorted = sortedNews();
        JSONArray ticker = new JSONArray();
        for (int i = 0; i < newsSorted.size() && i < 5; i++) {
            JSONObject n = newsSorted.get(i);
            JSONObject o = new JSONObject(true);
            o.put("id", n.getString("id"));
            o.put("title", n.getString("title"));
            o.put("content", n.getString("summary"));
            o.put("createTime", n.getString("createTime"));
            o.put("pagePic", n.getString("pagePic"));
            ticker.add(o);
        }
        out.put("mallNewsModel", ticker);
        JSONArray lps = new JSONArray();
        for (JSONObject lp : s.estates) if (lp.getBooleanValue("isHot")) lps.add(lpOut(lp));
        out.put("mallLp", lps);
        JSONArray progs = new JSONArray();
        for (JSONObject p : s.plans) if ("true".equals(p.getString("hotStatus"))) progs.add(progModel(p));
        out.put("progList", progs);
        return out;
    }

    private JSONObject menus() {
        JSONObject out = ok();
        JSONArray styles = new JSONArray();
        for (JSONObject st : s.styles) styles.add(idName(st));
        out.put("styleList", styles);
        // 每行是一个二级分类和它的一个三级分类，同一二级分类的行相邻
        JSONArray rows = new JSONArray();
        for (JSONObject c2 : s.categories) {
            if (c2.getIntValue("level") != 2) continue;
            for (JSONObject c3 : s.categories) {
                if (c3.getIntValue("level") != 3 || !c2.getString("id").equals(c3.getString("pid"))) continue;
                JSONObject row = new JSONObject(true);
                row.put("id", c2.getString("id"));
                row.put("name", c2.getString("name"));
                row.put("pid", c2.getString("pid"));
                row.put("cid", c3.getString("id"));
                row.put("cname", c3.getString("name"));
                rows.add(row);
            }
        }
        out.put("catgList", rows);
        JSONArray brands = new JSONArray();
        for (JSONObject b : s.brands) brands.add(idName(b));
        out.put("brandList", brands);
        return out;
    }

    private static JSONObject idName(JSONObject row) {
        JSONObject o = new JSONObject(true);
        o.put("id", row.getString("id"));
        o.put("name", row.getString("name"));
        return o;
    }

    // ---------- 方案 ----------

    JSONObject plan(String id) {
        JSONObject p = Store.byId(s.plans, id);
        if (p == null) throw fail("方案不存在");
        return p;
    }

    JSONObject house(JSONObject plan) {
        return Store.byId(s.houses, plan.getString("houseId"));
    }

    JSONObject lpOfPlan(JSONObject plan) {
        JSONObject h = house(plan);
        return h == null ? null : Store.byId(s.estates, h.getString("lpId"));
    }

    /** 方案里某一部分的商品：prog 全部，prog-rz 软装，prog-fur 家具 */
    List<JSONObject> planItems(JSONObject plan, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject it : partItems(plan, type)) {
            if (s.skuById.containsKey(it.getString("gdId"))) out.add(it);
        }
        return out;
    }

    /** 方案里属于这一部分的条目，商品和门店展厅（gdId 不大于 0）都在内 */
    static List<JSONObject> partItems(JSONObject plan, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject it : Store.objs(plan.getJSONArray("items"))) {
            String part = it.getString("part");
            if ("prog-rz".equals(type) && !"rz".equals(part)) continue;
            if ("prog-fur".equals(type) && !"fur".equals(part)) continue;
            out.add(it);
        }
        return out;
    }

    /** 单件商品在整套（prog）里的折扣 */
    static BigDecimal allDct(JSONObject plan, JSONObject item) {
        return Store.money("fur".equals(item.getString("part")) ? plan.getString("qaFurDis") : plan.getString("qaRzDis"));
    }

    /** 单件商品在分项（家具/软装）套餐里的折扣 */
    static BigDecimal partDct(JSONObject plan, JSONObject item) {
        return Store.money("fur".equals(item.getString("part")) ? plan.getString("furDis") : plan.getString("rzDis"));
    }

    BigDecimal unit(JSONObject item) {
        return Store.money(s.skuById.get(item.getString("gdId")).getString("price"));
    }

    /** 原价合计 */
    BigDecimal planOrig(JSONObject plan, String type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject it : planItems(plan, type)) sum = sum.add(unit(it).multiply(BigDecimal.valueOf(it.getIntValue("num"))));
        return sum;
    }

    /** 套餐价：prog 按整套折扣，prog-rz/prog-fur 按分项折扣 */
    BigDecimal planPrice(JSONObject plan, String type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject it : planItems(plan, type)) {
            BigDecimal dct = "prog".equals(type) ? allDct(plan, it) : partDct(plan, it);
            sum = sum.add(unit(it).multiply(BigDecimal.valueOf(it.getIntValue("num"))).multiply(dct));
        }
        return sum;
    }

    int planGoodsNum(JSONObject plan, String type) {
        int n = 0;
        for (JSONObject it : planItems(plan, type)) n += it.getIntValue("num");
        return n;
    }

    JSONObject progModel(JSONObject p) {
        JSONObject o = new JSONObject(true);
        JSONObject h = house(p);
        JSONObject lp = lpOfPlan(p);
        o.put("id", p.getString("id"));
        o.put("no", p.getString("no"));
        o.put("title", p.getString("title"));
        o.put("logo", p.getString("logo"));
        o.put("style", s.styleName(p.getString("styleId")));
        o.put("styleName", s.styleName(p.getString("styleId")));
        o.put("type", p.getString("type"));
        o.put("hotStatus", p.getString("hotStatus"));
        o.put("allPrice", Store.m(planPrice(p, "prog")));
        o.put("goodsPrice", Store.m(planOrig(p, "prog")));
        JSONObject mh = new JSONObject(true);
        if (h != null) {
            mh.put("id", h.getString("id"));
            mh.put("bedRoom", h.getString("bedRoom"));
            mh.put("livRoom", h.getString("livRoom"));
            mh.put("area", h.getString("area"));
        }
        o.put("mallHouse", mh);
        JSONObject ml = new JSONObject(true);
        if (lp != null) {
            ml.put("id", lp.getString("id"));
            ml.put("name", lp.getString("name"));
        }
        o.put("mallLp", ml);
        return o;
    }

    private JSONObject progList(Req r) {
        String type = r.get("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : s.plans) {
            if (!type.isEmpty() && !"all".equals(type) && !type.equals(p.getString("type"))) continue;
            if (r.has("houseId") && !r.get("houseId").equals(p.getString("houseId"))) continue;
            if (r.has("styleId") && !r.get("styleId").equals(p.getString("styleId"))) continue;
            JSONObject h = house(p);
            BigDecimal area = h == null ? BigDecimal.ZERO : Store.money(h.getString("area"));
            if (!inRange(area, r.get("minArea"), r.get("maxArea"))) continue;
            if (!inRange(planPrice(p, "prog"), r.get("minPrice"), r.get("maxPrice"))) continue;
            if (r.has("progName")) {
                String w = r.get("progName");
                JSONObject lp = lpOfPlan(p);
                if (!contains(p.getString("title"), w) && !contains(p.getString("no"), w)
                        && !(lp != null && contains(lp.getString("name"), w)) && !contains(s.styleName(p.getString("styleId")), w)) continue;
            }
            rows.add(p);
        }
        sortBy(rows, r.get("orderType"), "publishTime", p -> planPrice(p, "prog"));
        return page(ok(), "progList", rows, r, this::progModel);
    }

    private JSONObject progInfo(Req r) {
        JSONObject p = plan(need(r, "progId", "方案不存在"));
        String uid = optUid(r);
        JSONObject h = house(p);
        JSONObject lp = lpOfPlan(p);
        JSONObject o = new JSONObject(true);
        o.put("id", p.getString("id"));
        o.put("no", p.getString("no"));
        o.put("title", p.getString("title"));
        o.put("type", p.getString("type"));
        o.put("logo", p.getString("logo"));
        o.put("style", s.styleName(p.getString("styleId")));
        o.put("lpName", lp == null ? "" : lp.getString("name"));
        o.put("bedRoom", h == null ? "" : h.getString("bedRoom"));
        o.put("livRoom", h == null ? "" : h.getString("livRoom"));
        o.put("area", h == null ? "" : h.getString("area"));
        o.put("allPrice", Store.m(planPrice(p, "prog")));
        o.put("goodsPrice", Store.m(planOrig(p, "prog")));
        o.put("furPrice", Store.m(planPrice(p, "prog-fur")));
        o.put("furOrig", Store.m(planOrig(p, "prog-fur")));
        o.put("rzPrice", Store.m(planPrice(p, "prog-rz")));
        o.put("rzOrig", Store.m(planOrig(p, "prog-rz")));
        o.put("furDis", p.getDoubleValue("furDis"));
        o.put("rzDis", p.getDoubleValue("rzDis"));
        o.put("qaFurDis", p.getDoubleValue("qaFurDis"));
        o.put("qaRzDis", p.getDoubleValue("qaRzDis"));
        o.put("createBy", p.getString("createBy"));
        o.put("memo", p.getString("memo"));
        o.put("housePic", h == null ? "" : h.getString("pic"));
        o.put("detail", JSON.toJSONString(p.getJSONArray("detail")));
        o.put("hotStatus", p.getString("hotStatus"));
        o.put("isCollect", favored(uid, "prog", p.getString("id")) ? 1 : 0);
        o.put("isLike", s.planLikes.contains(p.getString("id") + ":" + uid) ? 1 : 0);
        JSONObject sum = new JSONObject(true);
        sum.put("likes", String.valueOf(planLikeCount(p)));
        o.put("progSum", sum);
        JSONObject out = ok();
        out.put("progInfo", o);
        return out;
    }

    int planLikeCount(JSONObject p) {
        int n = p.getIntValue("likes");
        for (String k : s.planLikes) if (k.startsWith(p.getString("id") + ":")) n++;
        return n;
    }

    boolean favored(String uid, String type, String targetId) {
        if (uid.isEmpty()) return false;
        for (JSONObject f : s.favors) {
            if (uid.equals(f.getString("userId")) && type.equalsIgnoreCase(f.getString("type")) && targetId.equals(f.getString("targetId"))) return true;
        }
        return false;
    }

    private JSONObject commentList(Req r) {
        String progId = plan(need(r, "progId", "方案不存在")).getString("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.planComments) if (progId.equals(c.getString("progId"))) rows.add(c);
        Collections.reverse(rows);
        return page(ok(), "comments", rows, r, s::commentOut);
    }

    // ---------- 商品 ----------

    private JSONObject catgTree() {
        JSONArray catgs = new JSONArray();
        for (JSONObject c : s.categories) {
            if (!c.getBooleanValue("home")) continue;
            String id = c.getString("id");
            JSONObject details = new JSONObject(true);
            JSONArray styles = new JSONArray();
            for (JSONObject st : s.styles) {
                JSONObject o = idName(st);
                o.put("createTime", st.getString("createTime"));
                o.put("status", "1");
                styles.add(o);
            }
            details.put("styles", styles);
            JSONArray area = new JSONArray();
            JSONArray third = new JSONArray();
            for (JSONObject sub : s.categories) {
                boolean child = id.equals(sub.getString("pid"));
                if (child && sub.getIntValue("level") == 2) area.add(catOut(sub));
                if (sub.getIntValue("level") == 3) {
                    JSONObject parent = s.category(sub.getString("pid"));
                    if (child || (parent != null && id.equals(parent.getString("pid")))) third.add(catOut(sub));
                }
            }
            details.put("area", area);
            details.put("catgs", third);
            details.put("brands", brandsOf(id));
            JSONObject o = idName(c);
            o.put("catgDetails", details);
            catgs.add(o);
        }
        JSONObject out = ok();
        out.put("catgs", catgs);
        return out;
    }

    private static JSONObject catOut(JSONObject c) {
        JSONObject o = idName(c);
        o.put("pid", c.getString("pid"));
        return o;
    }

    /** 某分类（任一级）下有商品的品牌；id 为空时全部品牌 */
    private JSONArray brandsOf(String catId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject g : s.goods) if (catId == null || catId.isEmpty() || s.inCategory(g, catId)) ids.add(g.getString("brandId"));
        JSONArray out = new JSONArray();
        for (JSONObject b : s.brands) if (ids.contains(b.getString("id"))) out.add(brandOut(b));
        return out;
    }

    private static JSONObject brandOut(JSONObject b) {
        JSONObject o = idName(b);
        o.put("brandLogo", b.getString("logo"));
        o.put("createTime", b.getString("createTime"));
        o.put("desc", b.getString("desc"));
        o.put("isHot", b.getBooleanValue("isHot") ? "1" : "0");
        o.put("letter", b.getString("letter"));
        o.put("no", b.getString("id"));
        o.put("seq", b.getString("id"));
        o.put("status", "1");
        return o;
    }

    private JSONObject brandList(String catId) {
        JSONArray out = new JSONArray();
        if (catId == null) {
            for (JSONObject b : s.brands) if (b.getBooleanValue("partner")) out.add(brandOut(b));
        } else {
            out = brandsOf(catId);
        }
        JSONObject o = ok();
        o.put("brands", out);
        return o;
    }

    List<JSONObject> activeSkus(JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sku : Store.objs(g.getJSONArray("skus"))) if (sku.getIntValue("status") == 0) out.add(sku);
        return out;
    }

    BigDecimal minPrice(JSONObject g, boolean effective) {
        BigDecimal min = null;
        for (JSONObject sku : activeSkus(g)) {
            BigDecimal p = effective ? Store.skuPrice(sku) : Store.money(sku.getString("price"));
            if (min == null || p.compareTo(min) < 0) min = p;
        }
        return min == null ? BigDecimal.ZERO : min;
    }

    private JSONObject goodsItem(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("titile", g.getString("titile"));
        o.put("logo", g.getString("logo"));
        o.put("price", Store.m(minPrice(g, false)));
        boolean hasAll = false;
        for (JSONObject sku : activeSkus(g)) hasAll |= !sku.getString("allPrice").isEmpty();
        o.put("allPrice", hasAll ? Store.m(minPrice(g, true)) : "");
        return o;
    }

    private JSONObject goodsList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : s.goods) {
            if (activeSkus(g).isEmpty()) continue;
            boolean match = true;
            for (String key : new String[]{"catg", "catg1", "catg2", "catg3"}) {
                if (r.has(key) && !s.inCategory(g, r.get(key))) match = false;
            }
            if (r.has("brandId") && !r.get("brandId").equals(g.getString("brandId"))) match = false;
            if (r.has("styleId") && !r.get("styleId").equals(g.getString("styleId"))) match = false;
            if (!inRange(minPrice(g, true), r.get("minPrice"), r.get("maxPrice"))) match = false;
            String word = r.has("titile") ? r.get("titile") : r.get("title");
            if (!word.isEmpty()) {
                JSONObject b = s.brand(g.getString("brandId"));
                if (!contains(g.getString("titile"), word) && !contains(g.getString("pmodel"), word)
                        && !(b != null && contains(b.getString("name"), word))) match = false;
            }
            if (match) rows.add(g);
        }
        sortBy(rows, r.get("orderType"), "pubTime", g -> minPrice(g, true));
        return page(ok(), "goodsList", rows, r, this::goodsItem);
    }

    private JSONObject detail(Req r) {
        JSONObject g;
        JSONObject chosen;
        if (r.has("gdId")) {
            chosen = s.skuById.get(r.get("gdId"));
            g = s.goodsBySku.get(r.get("gdId"));
        } else {
            g = Store.byId(s.goods, r.get("id"));
            chosen = null;
        }
        if (g == null) throw fail("商品不存在");
        List<JSONObject> skus = Store.objs(g.getJSONArray("skus"));
        if (chosen == null) chosen = activeSkus(g).isEmpty() ? skus.get(0) : activeSkus(g).get(0);
        String uid = optUid(r);
        JSONObject info = new JSONObject(true);
        info.put("id", g.getString("id"));
        info.put("gdId", chosen.getString("id"));
        info.put("titile", g.getString("titile"));
        info.put("logo", g.getString("logo"));
        info.put("pics", JSON.toJSONString(g.getJSONArray("pics")));
        JSONObject desc = new JSONObject(true);
        desc.put("urls", g.getJSONArray("detailPics") == null ? new JSONArray() : g.getJSONArray("detailPics"));
        desc.put("fields", g.getJSONArray("fields") == null ? new JSONArray() : g.getJSONArray("fields"));
        info.put("desc", desc.toJSONString());
        JSONObject b = s.brand(g.getString("brandId"));
        info.put("bName", b == null ? "" : b.getString("name"));
        info.put("brandId", g.getString("brandId"));
        info.put("pmodel", g.getString("pmodel"));
        info.put("catg1", g.getIntValue("catg1"));
        info.put("catg2", g.getIntValue("catg2"));
        info.put("catg3", g.getIntValue("catg3"));
        JSONObject c1 = s.category(g.getString("catg1"));
        info.put("catg1Name", c1 == null ? "" : c1.getString("name"));
        info.put("allDct", g.getString("allDct"));
        info.put("partDct", g.getString("partDct"));
        info.put("mfrAddr", g.getString("mfrAddr"));
        info.put("specs", JSON.toJSONString(g.getJSONObject("specs")));
        info.put("styleId", g.getString("styleId"));
        info.put("pubTime", g.getString("pubTime"));
        info.put("createTime", g.getString("pubTime"));
        info.put("status", 1);
        info.put("minPrice", Store.m(minPrice(g, false)));
        info.put("maxPrice", Store.m(maxPrice(g)));
        info.put("isCollect", favored(uid, "goods", chosen.getString("id")) ? 1 : 0);
        JSONArray detail = new JSONArray();
        for (JSONObject sku : skus) {
            JSONObject d = new JSONObject(true);
            d.put("id", sku.getString("id"));
            d.put("gId", g.getString("id"));
            d.put("no", sku.getString("no"));
            d.put("pmodel", sku.getString("pmodel"));
            d.put("price", sku.getString("price"));
            d.put("allPrice", sku.getString("allPrice"));
            d.put("partPrice", sku.getString("partPrice"));
            d.put("specs", JSON.toJSONString(sku.getJSONObject("specs")));
            d.put("describe", sku.getString("describe"));
            d.put("length", sku.getString("length"));
            d.put("width", sku.getString("width"));
            d.put("height", sku.getString("height"));
            d.put("status", sku.getIntValue("status"));
            d.put("stock", sku.getIntValue("status") == 0 ? 99 : 0);
            detail.add(d);
        }
        info.put("detail", detail);
        JSONArray tj = new JSONArray();
        for (JSONObject p : s.plans) {
            for (JSONObject it : Store.objs(p.getJSONArray("items"))) {
                if (g.equals(s.goodsBySku.get(it.getString("gdId")))) {
                    tj.add(progModel(p));
                    break;
                }
            }
        }
        JSONObject out = ok();
        out.put("goodsInfo", info);
        out.put("tjProg", tj);
        return out;
    }

    private BigDecimal maxPrice(JSONObject g) {
        BigDecimal max = BigDecimal.ZERO;
        for (JSONObject sku : activeSkus(g)) max = max.max(Store.money(sku.getString("price")));
        return max;
    }

    /** 商品规格（JSON 对象字符串） */
    String skuSpecs(JSONObject sku) {
        JSONObject specs = sku.getJSONObject("specs");
        return specs == null || specs.isEmpty() ? "" : JSON.toJSONString(specs);
    }

    private JSONObject progGoods(Req r) {
        String progId = need(r, "progId", "套餐不存在");
        String type = r.has("type") ? r.get("type") : "prog";
        JSONObject out = ok();
        if (r.has("porderId")) {
            // 订单里的套餐：按下单时的内容
            for (JSONObject o : s.orders) {
                if (!o.getString("id").equals(r.get("porderId"))) continue;
                for (JSONObject line : Store.objs(o.getJSONArray("goods"))) {
                    if (progId.equals(line.getString("gdId")) && type.equals(line.getString("type"))) {
                        JSONArray childs = childsAsGoods(line.getJSONArray("childs"));
                        out.put("goods", childs);
                        out.put("newGoods", childs);
                        return out;
                    }
                }
            }
            throw fail("订单不存在");
        }
        if ("prognews".equals(type)) {
            JSONObject pkg = pkg(progId);
            JSONArray chosen = new JSONArray();
            for (JSONObject opt : defaultOptions(pkg)) chosen.add(optionChild(opt));
            JSONArray goods = childsAsGoods(chosen);
            out.put("goods", goods);
            out.put("newGoods", goods);
            return out;
        }
        JSONObject p = plan(progId);
        String uid = optUid(r);
        JSONArray goods = new JSONArray();
        for (JSONObject it : planItems(p, type)) {
            JSONObject sku = s.skuById.get(it.getString("gdId"));
            JSONObject g = s.goodsBySku.get(it.getString("gdId"));
            BigDecimal price = Store.money(sku.getString("price"));
            JSONObject o = new JSONObject(true);
            o.put("gdId", sku.getString("id"));
            o.put("no", sku.getString("no"));
            o.put("title", g.getString("titile"));
            o.put("logo", g.getString("logo"));
            o.put("spec", skuSpecs(sku));
            o.put("unit", g.getString("unit") == null ? "件" : g.getString("unit"));
            o.put("num", it.getString("num"));
            o.put("price", Store.m(price));
            o.put("allPrice", Store.m(price.multiply(allDct(p, it))));
            o.put("partPrice", Store.m(price.multiply(partDct(p, it))));
            o.put("allDct", Store.m(allDct(p, it)));
            o.put("partDct", p.getString("furDis"));
            o.put("allRzDct", p.getString("rzDis"));
            o.put("addr", g.getString("mfrAddr"));
            o.put("isCollect", favored(uid, "goods", sku.getString("id")) ? 1 : 0);
            goods.add(o);
        }
        // 门店展厅：不是商品，不计价，点开按 addr 看地图
        for (JSONObject it : partItems(p, type)) {
            if (Long.parseLong(it.getString("gdId")) > 0) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"gdId", "title", "logo", "num", "addr"}) o.put(k, it.getString(k));
            for (String k : new String[]{"price", "allPrice", "partPrice"}) o.put(k, "0.00");
            o.put("isCollect", 0);
            goods.add(o);
        }
        out.put("goods", goods);
        JSONObject orig = new JSONObject(true);
        orig.put("origPrice", Store.m(planOrig(p, type)));
        out.put("origPrice", orig);
        return out;
    }

    /** 订单/草稿子项 {title,logo,price,num,specs} 转成套餐商品 {title,logo,price,num,spec} */
    private static JSONArray childsAsGoods(JSONArray childs) {
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.objs(childs)) {
            JSONObject o = new JSONObject(true);
            o.put("title", c.getString("title"));
            o.put("logo", c.getString("logo"));
            o.put("price", c.getString("price"));
            o.put("num", c.getString("num"));
            o.put("spec", c.getString("specs"));
            out.add(o);
        }
        return out;
    }

    // ---------- 惠装 ----------

    JSONObject pkg(String id) {
        JSONObject p = Store.byId(s.packages, id);
        if (p == null) throw fail("惠装套餐不存在");
        return p;
    }

    List<JSONObject> defaultOptions(JSONObject pkg) {
        List<JSONObject> out = new ArrayList<>();
        for (Object group : pkg.getJSONArray("groups")) {
            List<JSONObject> opts = Store.objs((JSONArray) group);
            if (!opts.isEmpty()) out.add(opts.get(0));
        }
        return out;
    }

    /** 惠装选项的价格（原价×数量） */
    BigDecimal optionTotal(List<JSONObject> options) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject opt : options) {
            sum = sum.add(Store.money(s.skuById.get(opt.getString("gdId")).getString("price")).multiply(BigDecimal.valueOf(opt.getIntValue("num"))));
        }
        return sum;
    }

    BigDecimal pkgPrice(JSONObject pkg, List<JSONObject> options) {
        return optionTotal(options).multiply(BigDecimal.valueOf(Math.max(1, pkg.getIntValue("dctRate"))));
    }

    /** 惠装选项作为订单子项 */
    JSONObject optionChild(JSONObject opt) {
        JSONObject sku = s.skuById.get(opt.getString("gdId"));
        JSONObject g = s.goodsBySku.get(opt.getString("gdId"));
        JSONObject c = new JSONObject(true);
        c.put("gdId", sku.getString("id"));
        c.put("title", g.getString("titile"));
        c.put("logo", g.getString("logo"));
        c.put("price", sku.getString("price"));
        c.put("num", opt.getString("num"));
        c.put("specs", skuSpecs(sku));
        return c;
    }

    JSONObject packageItem(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.getString("id"));
        o.put("title", p.getString("title"));
        o.put("logo", p.getString("logo"));
        o.put("price", Store.m(pkgPrice(p, defaultOptions(p))));
        o.put("styleName", s.styleName(p.getString("styleId")));
        o.put("domain", p.getString("domain"));
        o.put("isHot", p.getIntValue("isHot"));
        return o;
    }

    private JSONObject topPackages() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : s.packages) if (p.getBooleanValue("top")) rows.add(p);
        JSONObject out = ok();
        JSONArray list = new JSONArray();
        for (JSONObject p : rows) list.add(packageItem(p));
        out.put("list", list);
        return out;
    }

    private JSONObject packageList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : s.packages) {
            if (r.has("domain") && !r.get("domain").equals(p.getString("domain"))) continue;
            if (r.has("styleId") && !r.get("styleId").equals(p.getString("styleId"))) continue;
            if (!inRange(pkgPrice(p, defaultOptions(p)), r.get("minPrice"), r.get("maxPrice"))) continue;
            if (r.has("title") && !contains(p.getString("title"), r.get("title")) && !contains(p.getString("domain"), r.get("title"))) continue;
            rows.add(p);
        }
        sortBy(rows, r.get("orderType"), "publishTime", p -> pkgPrice(p, defaultOptions(p)));
        return page(ok(), "list", rows, r, this::packageItem);
    }

    private JSONObject packageInfo(Req r) {
        JSONObject p = pkg(need(r, "id", "惠装套餐不存在"));
        List<JSONObject> defaults = defaultOptions(p);
        JSONObject info = new JSONObject(true);
        info.put("id", p.getString("id"));
        info.put("title", p.getString("title"));
        info.put("logo", p.getString("logo"));
        info.put("pics", p.getJSONArray("pics"));
        info.put("price", Store.m(pkgPrice(p, defaults)));
        info.put("styleName", s.styleName(p.getString("styleId")));
        info.put("domain", p.getString("domain"));
        info.put("dctRate", Math.max(1, p.getIntValue("dctRate")));
        info.put("totalPrice", Store.m(optionTotal(defaults)));
        info.put("dctPrice", Store.m(optionTotal(defaults).subtract(pkgPrice(p, defaults))));
        int n = 0;
        for (JSONObject opt : defaults) n += opt.getIntValue("num");
        info.put("gdNum", String.valueOf(n));
        info.put("isCollect", favored(optUid(r), "progNews", p.getString("id")) ? "1" : "0");
        info.put("refers", JSON.toJSONString(p.getJSONArray("refers")));
        JSONArray groups = new JSONArray();
        for (Object group : p.getJSONArray("groups")) {
            JSONArray opts = new JSONArray();
            for (JSONObject opt : Store.objs((JSONArray) group)) {
                JSONObject sku = s.skuById.get(opt.getString("gdId"));
                JSONObject g = s.goodsBySku.get(opt.getString("gdId"));
                JSONObject o = new JSONObject(true);
                o.put("gdId", sku.getString("id"));
                o.put("cateTitle", opt.getString("cateTitle"));
                o.put("cateStamp", opt.getString("cateStamp"));
                o.put("title", g.getString("titile"));
                o.put("logo", g.getString("logo"));
                o.put("price", sku.getString("price"));
                o.put("num", opt.getIntValue("num"));
                o.put("pmodel", sku.getString("pmodel"));
                o.put("spec", skuSpecs(sku));
                opts.add(o);
            }
            groups.add(opts);
        }
        info.put("goodsList", groups);
        JSONObject out = ok();
        out.put("isShopping", p.getIntValue("isShopping"));
        out.put("info", info);
        return out;
    }

    // ---------- 楼盘 ----------

    JSONObject lpOut(JSONObject lp) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "logo", "hotLogo", "prov", "city", "dist", "addr"}) o.put(k, lp.getString(k));
        o.put("isHot", lp.getBooleanValue("isHot"));
        return o;
    }

    private JSONObject lpList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject lp : s.estates) {
            if (r.has("dist") && !r.get("dist").equals(lp.getString("dist"))) continue;
            String word = r.has("lpName") ? r.get("lpName") : r.get("name");
            if (!word.isEmpty() && !contains(lp.getString("name"), word) && !contains(lp.getString("dist"), word)) continue;
            rows.add(lp);
        }
        JSONObject out = page(ok(), "lplist", rows, r, this::lpOut);
        // isMyLp 为 0 时客户端提示添加我的房子；未登录不提示
        int mine = 0;
        if (r.user == null) {
            mine = 1;
        } else {
            for (JSONObject h : s.myLps) if (r.user.getString("id").equals(h.getString("userId"))) mine++;
        }
        out.put("isMyLp", mine);
        return out;
    }

    private JSONObject houseList(Req r) {
        String lpId = need(r, "lpId", "楼盘不存在");
        if (Store.byId(s.estates, lpId) == null) throw fail("楼盘不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : s.houses) {
            if (!lpId.equals(h.getString("lpId"))) continue;
            if (r.has("bedRoom") && !r.get("bedRoom").equals(h.getString("bedRoom"))) continue;
            if (r.has("livRoom") && !r.get("livRoom").equals(h.getString("livRoom"))) continue;
            rows.add(h);
        }
        return page(ok(), "houseList", rows, r, h -> {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "name", "pic", "bedRoom", "livRoom", "area"}) o.put(k, h.getString(k));
            return o;
        });
    }

    // ---------- 资讯与日志 ----------

    private List<JSONObject> sortedNews() {
        List<JSONObject> rows = new ArrayList<>(s.news);
        rows.sort(Comparator.comparing((JSONObject n) -> !n.getBooleanValue("topStatus"))
                .thenComparing(n -> n.getString("createTime"), Comparator.reverseOrder()));
        return rows;
    }

    private JSONObject newsList(Req r) {
        return page(ok(), "list", sortedNews(), r, n -> {
            JSONObject o = new JSONObject(true);
            o.put("id", n.getString("id"));
            o.put("title", n.getString("title"));
            o.put("cover", n.getString("cover"));
            o.put("createTime", n.getString("createTime"));
            o.put("topStatus", n.getBooleanValue("topStatus"));
            return o;
        });
    }

    private List<JSONObject> matComments(String type, String id) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.matComments) if (type.equals(c.getString("type")) && id.equals(c.getString("matId"))) rows.add(c);
        Collections.reverse(rows);
        return rows;
    }

    int matLikeCount(String type, JSONObject item) {
        int n = item.getIntValue("likes");
        for (String k : s.matLikes) if (k.startsWith(type + ":" + item.getString("id") + ":")) n++;
        return n;
    }

    private JSONObject newsInfo(Req r) {
        JSONObject n = Store.byId(s.news, r.get("newsId"));
        if (n == null) throw fail("资讯不存在");
        String uid = optUid(r);
        JSONObject out = ok();
        List<JSONObject> coms = matComments("news", n.getString("id"));
        JSONObject paged = page(new JSONObject(true), "coms", coms, r, s::commentOut);
        JSONObject info = new JSONObject(true);
        info.put("id", n.getIntValue("id"));
        info.put("title", n.getString("title"));
        info.put("cover", n.getString("cover"));
        info.put("pagePic", n.getString("pagePic"));
        info.put("content", JSON.toJSONString(n.getJSONArray("content")));
        info.put("createTime", n.getString("createTime"));
        info.put("createBy", n.getString("createBy"));
        info.put("status", 1);
        info.put("pubStatus", 1);
        info.put("topStatus", n.getBooleanValue("topStatus") ? 1 : 0);
        JSONObject sum = new JSONObject(true);
        int likes = matLikeCount("news", n);
        sum.put("likes", likes);
        sum.put("likeCount", likes);
        sum.put("cmts", coms.size());
        sum.put("matId", n.getString("id"));
        sum.put("type", "news");
        info.put("sum", sum);
        info.put("coms", paged.getJSONArray("coms"));
        out.put("isLike", s.matLikes.contains("news:" + n.getString("id") + ":" + uid) ? 1 : 0);
        out.put("newsInfo", info);
        // 客户端把第 2 页起按 LogDetailsBean 解析，读 zxlog.coms
        JSONObject zx = new JSONObject(true);
        zx.put("coms", paged.getJSONArray("coms"));
        out.put("zxlog", zx);
        out.put("pageNo", paged.get("pageNo"));
        out.put("pageSize", paged.get("pageSize"));
        return out;
    }

    private JSONObject zxlogList(Req r) {
        List<JSONObject> rows = new ArrayList<>(s.zxlogs);
        rows.sort(Comparator.comparing((JSONObject z) -> !z.getBooleanValue("isTop"))
                .thenComparing(z -> z.getString("createTime"), Comparator.reverseOrder()));
        return page(ok(), "list", rows, r, z -> {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "title", "logo", "createTime", "designer", "buildStatus"}) o.put(k, z.getString(k));
            o.put("isTop", z.getBooleanValue("isTop"));
            return o;
        });
    }

    JSONObject zxlog(String id) {
        JSONObject z = Store.byId(s.zxlogs, id);
        if (z == null) throw fail("装修日志不存在");
        return z;
    }

    private JSONObject zxlogInfo(Req r) {
        JSONObject z = zxlog(r.get("zxId"));
        String uid = optUid(r);
        JSONObject out = ok();
        JSONObject paged = page(new JSONObject(true), "coms", matComments("zxlog", z.getString("id")), r, s::commentOut);
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "logo", "designer", "buildStatus", "createTime", "panoLogo"}) o.put(k, z.getString(k));
        o.put("shareUrl", s.base + "planbook.html?zxlogId=" + z.getString("id"));
        JSONObject sum = new JSONObject(true);
        int likes = matLikeCount("zxlog", z);
        sum.put("likes", likes);
        sum.put("likeCount", String.valueOf(likes));
        o.put("sum", sum);
        o.put("coms", paged.getJSONArray("coms"));
        JSONArray plan = new JSONArray();
        for (JSONObject step : Store.objs(z.getJSONArray("zxplan"))) {
            JSONObject st = new JSONObject(true);
            st.put("id", step.getString("id"));
            st.put("dayTime", step.getString("dayTime"));
            st.put("content", step.getString("content"));
            JSONArray pics = step.getJSONArray("pics");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; pics != null && i < pics.size(); i++) sb.append(i == 0 ? "" : ",").append(pics.getString(i));
            st.put("pics", sb.toString());
            st.put("panoLogo", step.getString("panoLogo") == null ? "" : step.getString("panoLogo"));
            plan.add(st);
        }
        o.put("zxplan", plan);
        out.put("isLike", s.matLikes.contains("zxlog:" + z.getString("id") + ":" + uid) ? 1 : 0);
        out.put("zxlog", o);
        out.put("pageNo", paged.get("pageNo"));
        out.put("pageSize", paged.get("pageSize"));
        return out;
    }

    private JSONObject words(Req r) {
        JSONArray list = new JSONArray();
        JSONArray words = s.hotWords.getJSONArray(r.get("type"));
        for (int i = 0; words != null && i < words.size(); i++) {
            JSONObject w = new JSONObject(true);
            w.put("id", String.valueOf(i + 1));
            w.put("name", words.getString(i));
            w.put("word", words.getString(i));
            list.add(w);
        }
        JSONObject out = ok();
        out.put("wordList", list);
        return out;
    }

    // ---------- 共用 ----------

    /** min ≤ v ≤ max，空边界不限 */
    static boolean inRange(BigDecimal v, String min, String max) {
        if (min != null && !min.trim().isEmpty() && v.compareTo(Store.money(min)) < 0) return false;
        return max == null || max.trim().isEmpty() || v.compareTo(Store.money(max)) <= 0;
    }

    interface Price {
        BigDecimal of(JSONObject row);
    }

    /** orderType: default（种子顺序）、publishTime（新的在前）、priceHighToLow、priceLowToHigh */
    static void sortBy(List<JSONObject> rows, String orderType, String timeKey, Price price) {
        if ("publishTime".equals(orderType)) {
            rows.sort(Comparator.comparing((JSONObject o) -> o.getString(timeKey), Comparator.nullsLast(Comparator.reverseOrder())));
        } else if ("priceHighToLow".equals(orderType)) {
            rows.sort((a, b) -> price.of(b).compareTo(price.of(a)));
        } else if ("priceLowToHigh".equals(orderType)) {
            rows.sort(Comparator.comparing(price::of));
        }
    }
}
