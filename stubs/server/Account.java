// Stand-in for the app's server: users, sessions and each user's own data (favourites, history, houses, addresses, sign-ins, coins, messages, coupons).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 用户类接口：登录与会话、资料、收藏、浏览记录、我的房子、地址、点赞评论、签到、欢乐币任务、消息、邀请、优惠券、上传。
 */
class Account extends Api {
    private final Catalog cat;
    private final SecureRandom random = new SecureRandom();

    Account(Store s, Catalog cat) {
        super(s);
        this.cat = cat;
    }

    @Override
    JSONObject handle(String name, Req r) {
        switch (name) {
            case "get_sms": return sms(r);
            case "phone_login": return phoneLogin(r);
            case "wx_login": return wxLogin(r);
            case "add_wx": return addWx(r);
            case "check_bind_phone": return checkBindPhone(r);
            case "update_phone": return updatePhone(r);
            case "find_userinfo": return userInfo(r);
            case "update_mall": return updateMall(r);
            case "up_load": return upload(r);
            case "logout": return logout(r);
            case "add_favor": return addFavor(r);
            case "remove_favor_list": return removeFavor(r);
            case "find_favor_prog_list": return favorList(r);
            case "find_isfavor": return isFavor(r);
            case "add_history": return addHistory(r);
            case "find_history": return history(r);
            case "delete_history": return deleteHistory(r);
            case "add_my_lp": return addMyLp(r);
            case "find_my_lplist": return myLps(r);
            case "my_lp_update": return deleteMyLp(r);
            case "prog_comment": return progComment(r);
            case "prog_like": return progLike(r);
            case "add_mat_like": return matLike(r, true);
            case "del_mat_like": return matLike(r, false);
            case "add_mat_comment": return addMatComment(r);
            case "del_mat_comment": return delMatComment(r);
            case "find_my_sign": return mySign(r);
            case "save_sign": return saveSign(r);
            case "find_my_sign_list": return signList(r);
            case "find_my_task": return myTasks(r);
            case "save_share_by_coin": return saveCoin(r);
            case "find_coinby_month": return coinByMonth(r);
            case "find_month_coinby_detail": return monthDetail(r);
            case "my_invite_info": return invite(r);
            case "find_system_msg": return messages(r);
            case "update_msg_status": return readMessages(r);
            case "insert_kfmsg": return kfMessage(r);
            case "find_addr_list": return addrList(r);
            case "add_addr": return saveAddr(r, false);
            case "update_addr": return saveAddr(r, true);
            case "delete_addr": return deleteAddr(r);
            case "find_coupon_list": return couponList(r);
            case "find_vip_info": return vipInfo(r);
            case "add_wxcard": return addWxCard(r);
            case "update_wxcard": return updateWxCard(r);
            default: return null;
        }
    }

    // ---------- 用户与会话 ----------

    JSONObject userOut(JSONObject u) {
        String uid = u.getString("id");
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "nickName", "phone", "logo", "unionId", "vipType", "vipCreateTime", "expireTime", "inviteCode"}) {
            o.put(k, u.getString(k));
        }
        String lpName = "";
        for (JSONObject h : s.myLps) if (uid.equals(h.getString("userId"))) { lpName = h.getString("lpName"); break; }
        o.put("lpName", lpName);
        o.put("coinCount", coinTotal(uid));
        o.put("signCount", rowsOf(s.signs, uid).size());
        o.put("collectCount", rowsOf(s.favors, uid).size());
        int unread = 0;
        for (JSONObject m : s.messages) if (!s.msgRead.contains(uid + ":" + m.getString("msgId"))) unread++;
        o.put("tosNum", unread);
        o.put("tosTotalNum", s.messages.size());
        o.put("vipEnable", s.vipActive(u));
        o.put("isExpire", !"non".equals(u.getString("vipType")) && s.vipExpired(u));
        return o;
    }

    private JSONObject loginOut(JSONObject u) {
        String key = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(key, u.getString("id"));
        JSONObject out = ok();
        out.put("sessionKey", key);
        out.put("malluser", userOut(u));
        return out;
    }

    static List<JSONObject> rowsOf(List<JSONObject> rows, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) if (uid.equals(row.getString("userId"))) out.add(row);
        return out;
    }

    private static String phone(Req r) {
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return phone;
    }

    /** 短信网关不重建：验证码打印在控制台 */
    private JSONObject sms(Req r) {
        String phone = phone(r);
        String code = String.format("%04d", random.nextInt(10000));
        s.smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + " (" + r.get("type") + "): " + code);
        return ok();
    }

    private void checkCode(String phone, String code) {
        boolean review = phone.equals(s.review.getString("phone")) && code.equals(s.review.getString("code"));
        if (!review && (code.isEmpty() || !code.equals(s.smsCodes.get(phone)))) throw fail("验证码错误");
        if (!review) s.smsCodes.remove(phone);
    }

    private JSONObject register(String phone, String nickName, Req r) {
        JSONObject u = s.newUser(phone, nickName, null);
        if (r.has("inviteCode")) {
            for (JSONObject inviter : s.users) {
                if (inviter != u && r.get("inviteCode").equalsIgnoreCase(inviter.getString("inviteCode"))) {
                    u.put("invitedBy", inviter.getString("id"));
                    award(inviter, "邀请注册", u.getString("id"));
                    break;
                }
            }
        }
        return u;
    }

    private JSONObject phoneLogin(Req r) {
        String phone = phone(r);
        checkCode(phone, r.get("code"));
        JSONObject u = s.userByPhone(phone);
        if (u == null) u = register(phone, null, r);
        return loginOut(u);
    }

    private JSONObject wxLogin(Req r) {
        if (!r.has("unionid")) throw new Fail("231", "微信授权信息不完整，请重新授权");
        JSONObject u = s.userByUnion(r.get("unionid"));
        if (u == null) throw new Fail("230", "该微信尚未绑定手机号，请先绑定");
        if (r.has("openid")) u.put("openid", r.get("openid"));
        return loginOut(u);
    }

    private JSONObject addWx(Req r) {
        String phone = phone(r);
        String unionId = need(r, "unionid", "微信授权信息不完整，请重新授权");
        checkCode(phone, r.get("code"));
        JSONObject bound = s.userByUnion(unionId);
        JSONObject u = s.userByPhone(phone);
        if (bound != null && bound != u) throw fail("该微信已绑定其他手机号");
        if (u != null && !u.getString("unionId").isEmpty() && !unionId.equals(u.getString("unionId"))) {
            throw fail("该手机号已绑定其他微信");
        }
        if (u == null) {
            u = register(phone, r.get("nickName"), r);
            if (r.has("logo")) u.put("logo", r.get("logo"));
        }
        u.put("unionId", unionId);
        u.put("openid", r.get("openid"));
        return loginOut(u);
    }

    private JSONObject checkBindPhone(Req r) {
        String phone = phone(r);
        JSONObject owner = s.userByPhone(phone);
        if (owner != null && r.user != null && owner == r.user) throw fail("新手机号不能与当前手机号相同");
        if (owner != null) throw fail("该手机号已被其他账号绑定");
        return ok();
    }

    private JSONObject updatePhone(Req r) {
        JSONObject u = login(r);
        String phone = phone(r);
        JSONObject owner = s.userByPhone(phone);
        if (owner != null && owner != u) throw fail("该手机号已被其他账号绑定");
        checkCode(phone, r.get("code"));
        u.put("phone", phone);
        return ok();
    }

    private JSONObject userInfo(Req r) {
        JSONObject u = login(r);
        JSONObject out = ok();
        if (r.sessionKey != null && s.sessions.containsKey(r.sessionKey)) out.put("sessionKey", r.sessionKey);
        out.put("malluser", userOut(u));
        return out;
    }

    private JSONObject updateMall(Req r) {
        JSONObject u = login(r);
        if (r.params.containsKey("nickName")) {
            if (!r.has("nickName")) throw fail("昵称不能为空");
            u.put("nickName", r.get("nickName"));
        }
        if (r.has("logo")) u.put("logo", r.get("logo"));
        return ok();
    }

    private JSONObject upload(Req r) {
        login(r);
        if (r.file == null || r.file.length == 0) throw fail("请选择要上传的文件");
        String ext = "";
        int dot = r.fileName.lastIndexOf('.');
        if (dot >= 0 && r.fileName.length() - dot <= 6) ext = r.fileName.substring(dot).toLowerCase();
        String name = s.newId() + ext;
        s.uploads.put(name, r.file);
        s.uploadTypes.put(name, r.fileType.isEmpty() ? "application/octet-stream" : r.fileType);
        JSONObject out = ok();
        out.put("url", s.base + "upload/" + name);
        return out;
    }

    private JSONObject logout(Req r) {
        login(r);
        if (r.sessionKey != null) s.sessions.remove(r.sessionKey);
        return ok();
    }

    // ---------- 收藏 ----------

    private static String favorType(String type) {
        if ("prog".equals(type) || "goods".equals(type)) return type;
        if ("progNews".equalsIgnoreCase(type)) return "progNews";
        throw fail("收藏类型不正确");
    }

    private JSONObject addFavor(Req r) {
        String uid = uid(r);
        String type = favorType(r.get("type"));
        String target = need(r, "targetId", "收藏的内容不存在");
        if ("prog".equals(type)) {
            cat.plan(target);
        } else if ("progNews".equals(type)) {
            cat.pkg(target);
        } else if (!s.skuById.containsKey(target)) {
            // 传了商品 id 时收藏它的第一个规格
            JSONObject g = Store.byId(s.goods, target);
            if (g == null) throw fail("商品不存在");
            target = g.getJSONArray("skus").getJSONObject(0).getString("id");
        }
        if (!cat.favored(uid, type, target)) {
            JSONObject f = new JSONObject(true);
            f.put("id", s.newId());
            f.put("userId", uid);
            f.put("type", type);
            f.put("targetId", target);
            f.put("createTime", Store.now());
            s.favors.add(f);
        }
        return ok();
    }

    private JSONObject removeFavor(Req r) {
        String uid = uid(r);
        List<String> ids = r.ids("favorIds");
        if (ids.isEmpty()) throw fail("请选择要取消的收藏");
        String type = r.has("type") ? favorType(r.get("type")) : "";
        // 调用方传的可能是收藏目标的 id，也可能是收藏行的 id
        s.favors.removeIf(f -> uid.equals(f.getString("userId"))
                && (type.isEmpty() || type.equals(f.getString("type")))
                && (ids.contains(f.getString("targetId")) || ids.contains(f.getString("id"))));
        return ok();
    }

    private JSONObject favorList(Req r) {
        String uid = uid(r);
        String type = favorType(r.get("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : rowsOf(s.favors, uid)) if (type.equals(f.getString("type"))) rows.add(f);
        Collections.reverse(rows);
        return page(ok(), "mallList", rows, r, f -> favorOut(f, type));
    }

    private JSONObject favorOut(JSONObject f, String type) {
        String target = f.getString("targetId");
        JSONObject o = new JSONObject(true);
        o.put("id", f.getString("id"));
        o.put("targetId", target);
        o.put("type", type);
        if ("prog".equals(type)) {
            JSONObject p = Store.byId(s.plans, target);
            JSONObject m = p == null ? new JSONObject() : cat.progModel(p);
            o.put("name", m.getString("title"));
            o.put("no", m.getString("no"));
            o.put("logo", m.getString("logo"));
            o.put("stylename", m.getString("style"));
            JSONObject h = m.getJSONObject("mallHouse");
            o.put("bedRoom", h == null ? "" : h.getString("bedRoom"));
            o.put("livRoom", h == null ? "" : h.getString("livRoom"));
            o.put("area", h == null ? "" : h.getString("area"));
            o.put("allPrice", m.getString("allPrice"));
            o.put("goodsPrice", m.getString("goodsPrice"));
            o.put("progType", m.getString("type"));
        } else if ("goods".equals(type)) {
            JSONObject sku = s.skuById.get(target);
            JSONObject g = s.goodsBySku.get(target);
            JSONObject mg = new JSONObject(true);
            mg.put("id", target);
            mg.put("gId", g == null ? "0" : g.getString("id"));
            mg.put("title", g == null ? "" : g.getString("titile"));
            mg.put("logo", g == null ? "" : g.getString("logo"));
            mg.put("price", sku == null ? "0" : sku.getString("price"));
            mg.put("allPrice", sku == null ? "" : sku.getString("allPrice"));
            o.put("mallGoods", mg);
        } else {
            // 客户端用 mallList[].id 打开惠装详情，所以这里的 id 是惠装 id（删除时两种 id 都认）
            o.put("id", target);
            o.put("favorId", f.getString("id"));
            JSONObject p = Store.byId(s.packages, target);
            o.put("mallNews", p == null ? new JSONObject() : cat.packageItem(p));
        }
        return o;
    }

    private JSONObject isFavor(Req r) {
        String uid = uid(r);
        String type = r.has("type") ? favorType(r.get("type")) : "prog";
        JSONObject out = ok();
        out.put("isFavor", cat.favored(uid, type, r.get("targetId")) ? 1 : 0);
        return out;
    }

    // ---------- 浏览记录 ----------

    private JSONObject addHistory(Req r) {
        String uid = uid(r);
        String type = need(r, "type", "记录类型不正确");
        String causeId = need(r, "causeId", "记录内容不存在");
        JSONObject h = new JSONObject(true);
        h.put("id", s.newId());
        h.put("userId", uid);
        h.put("type", type);
        h.put("causeId", causeId);
        h.put("title", r.get("title"));
        h.put("logo", r.get("logo"));
        h.put("price", r.get("price"));
        h.put("styleName", r.get("styleName"));
        h.put("designer", r.get("designer"));
        h.put("goodsPrice", "");
        h.put("no", "");
        h.put("buildStatus", "");
        h.put("hotStatus", "");
        if ("design".equals(type) || "news".equals(type)) {
            JSONObject p = Store.byId(s.plans, causeId);
            if (p != null) {
                JSONObject m = cat.progModel(p);
                h.put("no", m.getString("no"));
                h.put("goodsPrice", m.getString("goodsPrice"));
                h.put("styleName", m.getString("style"));
                if (h.getString("price").isEmpty()) h.put("price", m.getString("allPrice"));
                h.put("hotStatus", "true".equals(p.getString("hotStatus")) ? "热门" : "新品上架");
            }
        } else if ("progNews".equals(type)) {
            JSONObject p = Store.byId(s.packages, causeId);
            if (p != null) h.put("styleName", s.styleName(p.getString("styleId")));
        } else if ("zxlog".equals(type)) {
            JSONObject z = Store.byId(s.zxlogs, causeId);
            if (z != null) {
                h.put("buildStatus", z.getString("buildStatus"));
                h.put("designer", z.getString("designer"));
                h.put("hotStatus", z.getBooleanValue("isTop") ? "热门日志" : "");
            }
        }
        String time = Store.now();
        h.put("time", time);
        h.put("scanDate", Store.day(time));
        // 同一天再看同一内容只保留最新一条
        s.histories.removeIf(x -> uid.equals(x.getString("userId")) && type.equals(x.getString("type"))
                && causeId.equals(x.getString("causeId")) && h.getString("scanDate").equals(x.getString("scanDate")));
        s.histories.add(h);
        return ok();
    }

    private JSONObject history(Req r) {
        String uid = uid(r);
        List<JSONObject> rows = rowsOf(s.histories, uid);
        Collections.reverse(rows);
        Map<String, JSONArray> byDay = new LinkedHashMap<>();
        for (JSONObject h : rows) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "causeId", "type", "title", "logo", "price", "goodsPrice", "styleName",
                    "designer", "no", "buildStatus", "hotStatus", "time"}) o.put(k, h.getString(k));
            byDay.computeIfAbsent(h.getString("scanDate"), d -> new JSONArray()).add(o);
        }
        JSONArray his = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
            JSONObject day = new JSONObject(true);
            day.put("scanDate", e.getKey());
            day.put("lis", e.getValue());
            his.add(day);
        }
        JSONObject out = ok();
        out.put("his", his);
        return out;
    }

    private JSONObject deleteHistory(Req r) {
        String uid = uid(r);
        List<String> ids = r.ids("ids");
        if (ids.isEmpty()) throw fail("请选择要删除的记录");
        s.histories.removeIf(h -> uid.equals(h.getString("userId")) && ids.contains(h.getString("id")));
        return ok();
    }

    // ---------- 我的房子 ----------

    private JSONObject addMyLp(Req r) {
        String uid = uid(r);
        String name = need(r, "lpName", "请输入楼盘名称");
        if (rowsOf(s.myLps, uid).size() >= 5) throw fail("最多只能添加5套房子");
        JSONObject h = new JSONObject(true);
        h.put("id", s.newId());
        h.put("userId", uid);
        h.put("lpName", name);
        h.put("bedRoom", r.has("bedRoom") ? r.get("bedRoom") : "0");
        h.put("livRoom", r.has("livRoom") ? r.get("livRoom") : "0");
        s.myLps.add(h);
        return ok();
    }

    private JSONObject myLps(Req r) {
        String uid = uid(r);
        JSONArray list = new JSONArray();
        for (JSONObject h : rowsOf(s.myLps, uid)) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "lpName", "bedRoom", "livRoom"}) o.put(k, h.getString(k));
            list.add(o);
        }
        JSONObject out = ok();
        out.put("findByList", list);
        return out;
    }

    private JSONObject deleteMyLp(Req r) {
        String uid = uid(r);
        String id = need(r, "mylpId", "房子不存在");
        if (!s.myLps.removeIf(h -> uid.equals(h.getString("userId")) && id.equals(h.getString("id")))) throw fail("房子不存在");
        return ok();
    }

    // ---------- 点赞与评论 ----------

    private JSONObject progComment(Req r) {
        JSONObject u = login(r);
        JSONObject p = cat.plan(need(r, "progId", "方案不存在"));
        if ("1".equals(r.get("state"))) {
            String id = need(r, "commentId", "评论不存在");
            if (!s.planComments.removeIf(c -> id.equals(c.getString("id")) && u.getString("id").equals(c.getString("userId")))) {
                throw fail("只能删除自己的评论");
            }
            return ok();
        }
        JSONObject c = s.comment(u, need(r, "comment", "评论内容不能为空"));
        c.put("progId", p.getString("id"));
        s.planComments.add(c);
        JSONObject out = ok();
        out.put("cmt", s.commentOut(c));
        return out;
    }

    private JSONObject progLike(Req r) {
        String uid = uid(r);
        JSONObject p = cat.plan(need(r, "progId", "方案不存在"));
        String key = p.getString("id") + ":" + uid;
        int state = "1".equals(r.get("state")) ? 1 : 0;
        if (state == 1) s.planLikes.add(key); else s.planLikes.remove(key);
        JSONObject out = ok();
        out.put("state", state);
        out.put("sumLike", cat.planLikeCount(p));
        return out;
    }

    private JSONObject material(Req r) {
        String type = r.get("type");
        String id = need(r, "matId", "内容不存在");
        JSONObject item = "news".equals(type) ? Store.byId(s.news, id) : "zxlog".equals(type) ? Store.byId(s.zxlogs, id) : null;
        if (item == null) throw fail("内容不存在");
        return item;
    }

    private JSONObject matLike(Req r, boolean like) {
        String uid = uid(r);
        JSONObject item = material(r);
        String key = r.get("type") + ":" + item.getString("id") + ":" + uid;
        if (like) s.matLikes.add(key); else s.matLikes.remove(key);
        JSONObject out = ok();
        out.put("state", like ? 1 : 0);
        out.put("sumLike", cat.matLikeCount(r.get("type"), item));
        return out;
    }

    private JSONObject addMatComment(Req r) {
        JSONObject u = login(r);
        JSONObject item = material(r);
        JSONObject c = s.comment(u, need(r, "comment", "评论内容不能为空"));
        c.put("type", r.get("type"));
        c.put("matId", item.getString("id"));
        s.matComments.add(c);
        JSONObject out = ok();
        out.put("cmt", s.commentOut(c));
        return out;
    }

    private JSONObject delMatComment(Req r) {
        String uid = uid(r);
        String id = need(r, "commentId", "评论不存在");
        if (!s.matComments.removeIf(c -> id.equals(c.getString("id")) && uid.equals(c.getString("userId")))) {
            throw fail("只能删除自己的评论");
        }
        return ok();
    }

    // ---------- 签到 ----------

    private static JSONObject signOut(JSONObject sign) {
        JSONObject o = new JSONObject(true);
        o.put("signId", sign.getString("id"));
        o.put("signDate", sign.getString("signDate"));
        return o;
    }

    private boolean signedToday(String uid) {
        for (JSONObject sign : rowsOf(s.signs, uid)) if (Store.today().equals(sign.getString("signDate"))) return true;
        return false;
    }

    private JSONObject mySign(Req r) {
        String uid = uid(r);
        JSONObject out = ok();
        List<JSONObject> mine = rowsOf(s.signs, uid);
        out.put("status", signedToday(uid) ? 1 : 0);
        out.put("signCount", String.valueOf(mine.size()));
        JSONArray list = new JSONArray();
        for (JSONObject sign : mine) list.add(signOut(sign));
        out.put("signs", list);
        return out;
    }

    private JSONObject saveSign(Req r) {
        String uid = uid(r);
        String date = r.has("signDate") ? r.get("signDate") : Store.today();
        if (!Store.today().equals(date)) throw fail("只能签到当天");
        if (signedToday(uid)) throw fail("今天已经签到过了");
        JSONObject sign = new JSONObject(true);
        sign.put("id", s.newId());
        sign.put("userId", uid);
        sign.put("signDate", date);
        sign.put("createTime", Store.now());
        s.signs.add(sign);
        // 欢乐币由客户端随后的 SAVE_SHARE_BY_COIN(签到, signDetailId) 发放
        JSONObject out = ok();
        out.put("signDetailId", sign.getString("id"));
        return out;
    }

    private JSONObject signList(Req r) {
        String uid = uid(r);
        String from = r.get("startTime"), to = r.get("endTime");
        JSONArray list = new JSONArray();
        for (JSONObject sign : rowsOf(s.signs, uid)) {
            String d = sign.getString("signDate");
            if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) list.add(signOut(sign));
        }
        JSONObject out = ok();
        out.put("status", signedToday(uid) ? 1 : 0);
        out.put("signs", list);
        return out;
    }

    // ---------- 欢乐币与任务 ----------

    int coinTotal(String uid) {
        int n = 0;
        for (JSONObject c : rowsOf(s.coinLog, uid)) n += c.getIntValue("coin");
        return n;
    }

    private JSONObject task(String key) {
        for (JSONObject t : s.tasks) if (key.equals(t.getString("taskKey"))) return t;
        return null;
    }

    /** 点赞、评论、收藏、分享开头的类型归到同名任务，其余按原名 */
    private static String taskKeyOf(String label) {
        for (String prefix : new String[]{"点赞", "评论", "收藏", "分享"}) if (label.startsWith(prefix)) return prefix;
        return label;
    }

    /** 本周期里这个任务已记的账 */
    private List<JSONObject> doneInPeriod(String uid, JSONObject t) {
        List<JSONObject> out = new ArrayList<>();
        String period = t.getString("period");
        String today = Store.day(Store.now());
        for (JSONObject c : rowsOf(s.coinLog, uid)) {
            if (!t.getString("taskKey").equals(c.getString("taskKey"))) continue;
            if ("day".equals(period) && !today.equals(Store.day(c.getString("createTime")))) continue;
            out.add(c);
        }
        return out;
    }

    private String taskStatus(JSONObject u, JSONObject t) {
        String key = t.getString("taskKey");
        if ("开通VIP".equals(key) && s.vipActive(u)) return "已完成";
        return progress(u, t);
    }

    /** 按发币记录算的完成状态（发币时用：开通VIP 要在成为 VIP 之后才能领） */
    private String progress(JSONObject u, JSONObject t) {
        String period = t.getString("period");
        int max = t.getIntValue("max");
        int done = doneInPeriod(u.getString("id"), t).size();
        if ("once".equals(period)) return done > 0 ? "已完成" : "未完成";
        if ("day".equals(period) && max > 0 && done >= max) return "已完成";
        return "未完成";
    }

    /** 任务的前提是否成立（如签到需要今天的签到记录，购物需要已付款的订单） */
    private boolean eligible(JSONObject u, String key, String causeId) {
        String uid = u.getString("id");
        switch (key) {
            case "签到":
                for (JSONObject sign : rowsOf(s.signs, uid)) {
                    if (sign.getString("id").equals(causeId) && Store.today().equals(sign.getString("signDate"))) return true;
                }
                return false;
            case "开通VIP":
                return s.vipActive(u);
            case "完善收货地址":
                return !rowsOf(s.addrs, uid).isEmpty();
            case "完善楼盘信息":
                return !rowsOf(s.myLps, uid).isEmpty();
            case "购物":
                for (JSONObject o : rowsOf(s.orders, uid)) {
                    if (o.getString("id").equals(causeId) && Store.money(o.getString("paid")).signum() > 0) return true;
                }
                return false;
            case "浏览设计方案":
                return Store.byId(s.plans, causeId) != null;
            default:
                return true;
        }
    }

    /** 按任务规则发币；返回发了多少（0 = 没发） */
    int award(JSONObject u, String label, String causeId) {
        String key = taskKeyOf(label);
        JSONObject t = task(key);
        if (t == null) throw fail("未知的任务类型");
        if (!eligible(u, key, causeId)) return 0;
        if (!"未完成".equals(progress(u, t))) return 0;
        if (causeId != null && !causeId.isEmpty()) {
            for (JSONObject c : doneInPeriod(u.getString("id"), t)) if (causeId.equals(c.getString("causeId"))) return 0;
        }
        JSONObject c = new JSONObject(true);
        c.put("id", s.newId());
        c.put("userId", u.getString("id"));
        c.put("taskKey", key);
        c.put("label", label);
        c.put("causeId", causeId == null ? "" : causeId);
        c.put("coin", t.getIntValue("coin"));
        c.put("createTime", Store.now());
        s.coinLog.add(c);
        return t.getIntValue("coin");
    }

    private JSONObject saveCoin(Req r) {
        JSONObject u = login(r);
        String label = need(r, "type", "未知的任务类型");
        int coin = award(u, label, r.get("causeId"));
        JSONObject out = ok();
        // "true"：这次完成了任务并发了币
        out.put("finishStatus", coin > 0 ? "true" : "false");
        out.put("coin", coin);
        out.put("taskKey", taskKeyOf(label));
        out.put("coinCount", coinTotal(u.getString("id")));
        return out;
    }

    private JSONObject myTasks(Req r) {
        JSONObject u = login(r);
        String uid = u.getString("id");
        String today = Store.day(Store.now());
        int todayCoins = 0;
        for (JSONObject c : rowsOf(s.coinLog, uid)) if (today.equals(Store.day(c.getString("createTime")))) todayCoins += c.getIntValue("coin");
        JSONArray list = new JSONArray();
        for (JSONObject t : s.tasks) {
            JSONObject o = new JSONObject(true);
            o.put("taskKey", t.getString("taskKey"));
            o.put("memo", t.getString("memo"));
            o.put("coin", t.getIntValue("coin"));
            o.put("coinOnece", t.getString("coin"));
            o.put("period", t.getString("period"));
            o.put("dCount", doneInPeriod(uid, t).size());
            o.put("dlCount", t.getIntValue("max"));
            o.put("taskStatus", taskStatus(u, t));
            o.put("today", today);
            o.put("userId", Integer.parseInt(uid));
            list.add(o);
        }
        JSONObject out = ok();
        out.put("todayCoinCount", String.valueOf(todayCoins));
        out.put("totalCoinCount", String.valueOf(coinTotal(uid)));
        out.put("taskLists", list);
        return out;
    }

    private JSONObject coinByMonth(Req r) {
        String uid = uid(r);
        JSONArray months = new JSONArray();
        // 最近 6 个月，当月在前（客户端选中第 0 个）
        for (int i = 0; i < 6; i++) {
            String month = Store.month(i);
            int n = 0;
            for (JSONObject c : rowsOf(s.coinLog, uid)) if (c.getString("createTime").startsWith(month)) n += c.getIntValue("coin");
            JSONObject o = new JSONObject(true);
            o.put("month", month);
            o.put("coin", n);
            months.add(o);
        }
        JSONObject out = ok();
        out.put("totalCoinCount", String.valueOf(coinTotal(uid)));
        out.put("strMallCoinCounts", months);
        return out;
    }

    private JSONObject monthDetail(Req r) {
        String uid = uid(r);
        String month = r.has("selectMonth") ? r.get("selectMonth") : Store.month(0);
        List<JSONObject> rows = new ArrayList<>();
        int total = 0;
        for (JSONObject c : rowsOf(s.coinLog, uid)) {
            if (c.getString("createTime").startsWith(month)) {
                rows.add(c);
                total += c.getIntValue("coin");
            }
        }
        Collections.reverse(rows);
        JSONObject out = page(ok(), "details", rows, r, c -> {
            JSONObject o = new JSONObject(true);
            o.put("taskKey", c.getString("label"));
            o.put("coin", c.getIntValue("coin"));
            o.put("createTime", c.getString("createTime"));
            return o;
        });
        out.put("monthCoinCount", String.valueOf(total));
        return out;
    }

    // ---------- 邀请、消息、客服留言 ----------

    private JSONObject invite(Req r) {
        JSONObject u = login(r);
        int invited = 0, active = 0;
        for (JSONObject other : s.users) {
            if (!u.getString("id").equals(other.getString("invitedBy"))) continue;
            invited++;
            if (!rowsOf(s.signs, other.getString("id")).isEmpty() || !rowsOf(s.orders, other.getString("id")).isEmpty()) active++;
        }
        JSONObject out = ok();
        out.put("inviteCode", u.getString("inviteCode"));
        out.put("inviteUrl", s.img("invite-" + u.getString("inviteCode")));
        out.put("inviteCount", String.valueOf(invited));
        out.put("activeCount", String.valueOf(active));
        return out;
    }

    private JSONObject messages(Req r) {
        String uid = uid(r);
        List<JSONObject> rows = new ArrayList<>(s.messages);
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        JSONArray list = new JSONArray();
        for (JSONObject m : rows) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"msgId", "title", "content", "createTime"}) o.put(k, m.getString(k));
            o.put("status", s.msgRead.contains(uid + ":" + m.getString("msgId")) ? 1 : 0);
            list.add(o);
        }
        JSONObject out = ok();
        out.put("msgList", list);
        return out;
    }

    private JSONObject readMessages(Req r) {
        String uid = uid(r);
        boolean found = false;
        for (JSONObject m : s.messages) {
            if (!r.has("msgId") || r.get("msgId").equals(m.getString("msgId"))) {
                s.msgRead.add(uid + ":" + m.getString("msgId"));
                found = true;
            }
        }
        if (!found) throw fail("消息不存在");
        return ok();
    }

    private JSONObject kfMessage(Req r) {
        String uid = uid(r);
        JSONObject m = new JSONObject(true);
        m.put("id", s.newId());
        m.put("userId", uid);
        m.put("content", need(r, "content", "请输入留言内容"));
        m.put("pice", r.get("pice"));
        m.put("type", r.get("type"));
        m.put("createTime", Store.now());
        s.kfMsgs.add(m);
        return ok();
    }

    // ---------- 收货地址 ----------

    JSONObject addrOut(JSONObject a) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "realName", "phone", "prov", "city", "county", "addr"}) o.put(k, a.getString(k));
        o.put("isDefault", a.getBooleanValue("isDefault"));
        return o;
    }

    /** 默认地址，没有时取第一个 */
    JSONObject defaultAddr(String uid) {
        List<JSONObject> mine = rowsOf(s.addrs, uid);
        for (JSONObject a : mine) if (a.getBooleanValue("isDefault")) return a;
        return mine.isEmpty() ? null : mine.get(0);
    }

    private JSONObject addrList(Req r) {
        String uid = uid(r);
        List<JSONObject> mine = rowsOf(s.addrs, uid);
        mine.sort((a, b) -> Boolean.compare(b.getBooleanValue("isDefault"), a.getBooleanValue("isDefault")));
        JSONArray list = new JSONArray();
        for (JSONObject a : mine) list.add(addrOut(a));
        JSONObject out = ok();
        out.put("list", list);
        return out;
    }

    JSONObject addrOf(String uid, String id) {
        for (JSONObject a : rowsOf(s.addrs, uid)) if (a.getString("id").equals(id)) return a;
        return null;
    }

    private JSONObject saveAddr(Req r, boolean update) {
        String uid = uid(r);
        JSONObject a;
        if (update) {
            a = addrOf(uid, r.get("addrId"));
            if (a == null) throw fail("地址不存在");
        } else {
            a = new JSONObject(true);
            a.put("id", s.newId());
            a.put("userId", uid);
        }
        a.put("realName", need(r, "realName", "请输入收货人姓名"));
        String phone = need(r, "phone", "请输入收货人手机号");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        a.put("phone", phone);
        a.put("prov", r.get("prov"));
        a.put("city", r.get("city"));
        a.put("county", need(r, "county", "请选择所在地区"));
        a.put("addr", need(r, "addr", "请输入详细地址"));
        boolean isDefault = "1".equals(r.get("isDefault")) || "true".equals(r.get("isDefault")) || rowsOf(s.addrs, uid).isEmpty();
        if (isDefault) for (JSONObject other : rowsOf(s.addrs, uid)) other.put("isDefault", false);
        a.put("isDefault", isDefault);
        if (!update) s.addrs.add(a);
        if (defaultAddr(uid) != null) defaultAddr(uid).put("isDefault", true);
        return ok();
    }

    private JSONObject deleteAddr(Req r) {
        String uid = uid(r);
        JSONObject a = addrOf(uid, r.get("addrId"));
        if (a == null) throw fail("地址不存在");
        s.addrs.remove(a);
        JSONObject d = defaultAddr(uid);
        if (d != null) d.put("isDefault", true);
        return ok();
    }

    // ---------- 优惠券 ----------

    JSONObject template(JSONObject coupon) {
        return Store.byId(s.couponTemplates, coupon.getString("templateId"));
    }

    /** 0 未使用，1 已使用，2 已过期 */
    int couponStatus(JSONObject c) {
        if (c.getIntValue("status") == 1) return 1;
        return c.getString("expireTime").compareTo(Store.day(Store.now())) < 0 ? 2 : 0;
    }

    JSONObject couponOut(JSONObject c) {
        JSONObject t = template(c);
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("status", couponStatus(c));
        o.put("expireTime", c.getString("expireTime"));
        JSONObject act = new JSONObject(true);
        act.put("id", t.getString("id"));
        act.put("type", t.getString("type"));
        act.put("title", t.getString("title"));
        act.put("memo", t.getString("memo"));
        act.put("discount", t.getDoubleValue("discount"));
        act.put("limitAmount", t.getDoubleValue("limitAmount"));
        o.put("actCoupon", act);
        return o;
    }

    private JSONObject couponList(Req r) {
        String uid = uid(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : rowsOf(s.coupons, uid)) {
            if (r.has("type") && !r.get("type").equals(template(c).getString("type"))) continue;
            if (r.has("status") && couponStatus(c) != r.getInt("status", 0)) continue;
            rows.add(c);
        }
        if (r.has("type")) return page(ok(), "list", rows, r, this::couponOut);
        JSONArray list = new JSONArray();
        for (JSONObject c : rows) list.add(couponOut(c));
        JSONObject out = ok();
        out.put("couponList", list);
        out.put("list", list);
        return out;
    }

    // ---------- VIP 详情与微信卡券 ----------

    private JSONObject vipUser(Req r) {
        JSONObject u = login(r);
        if ("non".equals(u.getString("vipType"))) throw fail("您还不是VIP会员");
        return u;
    }

    private JSONObject vipInfo(Req r) {
        JSONObject u = vipUser(r);
        JSONObject vip = new JSONObject(true);
        vip.put("id", String.format("8%08d", Integer.parseInt(u.getString("id"))));
        vip.put("vipType", u.getString("vipType"));
        vip.put("createTime", u.getString("vipCreateTime"));
        vip.put("expireTime", u.getString("expireTime"));
        JSONArray cards = new JSONArray();
        for (JSONObject c : rowsOf(s.wxcards, u.getString("id"))) {
            JSONObject o = new JSONObject(true);
            o.put("cardId", c.getString("cardId"));
            cards.add(o);
        }
        JSONObject out = ok();
        out.put("vip", vip);
        out.put("wxcard", cards);
        return out;
    }

    private JSONObject addWxCard(Req r) {
        vipUser(r);
        JSONArray ids = s.seed.getJSONArray("wxCards");
        int type = r.getInt("type", 0);
        if (type < 1 || type > ids.size()) throw fail("卡券不存在");
        JSONObject card = new JSONObject(true);
        card.put("card_id", ids.getString(type - 1));
        card.put("code", "");
        card.put("openid", "");
        card.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        card.put("nonce_str", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        card.put("signature", Orders.md5(card.getString("card_id") + card.getString("timestamp") + card.getString("nonce_str")));
        JSONObject out = ok();
        out.put("wxCard", card);
        return out;
    }

    private JSONObject updateWxCard(Req r) {
        JSONObject u = vipUser(r);
        String cardId = need(r, "cardId", "卡券不存在");
        if (!s.seed.getJSONArray("wxCards").contains(cardId)) throw fail("卡券不存在");
        for (Iterator<JSONObject> it = rowsOf(s.wxcards, u.getString("id")).iterator(); it.hasNext(); ) {
            if (cardId.equals(it.next().getString("cardId"))) return ok();
        }
        JSONObject c = new JSONObject(true);
        c.put("userId", u.getString("id"));
        c.put("cardId", cardId);
        c.put("createTime", Store.now());
        s.wxcards.add(c);
        return ok();
    }
}
