// Stand-in for the app's server: the non-JSON pages (placeholder PNG images and the H5 plan book).
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 占位图（纯色 PNG，颜色由路径决定）和方案书 H5 页面。
 */
class Pages {
    private final Store s;
    private final Catalog cat;

    Pages(Store s, Catalog cat) {
        this.s = s;
        this.cat = cat;
    }

    // ---------- 占位图 ----------

    /** 纯色 PNG，颜色取自名字的散列 */
    static byte[] png(String name, int width, int height) {
        int h = name.hashCode();
        int r = 90 + ((h >> 16) & 0x7f), g = 90 + ((h >> 8) & 0x7f), b = 90 + (h & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) r;
                row[2 + x * 3] = (byte) g;
                row[3 + x * 3] = (byte) b;
            }
            for (int y = 0; y < height; y++) z.write(row);
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------- 方案书 ----------

    /** ?id= / ?disId= 是方案 id，?zxlogId= 是装修日志 id，?logPlanId= 是日志里某一天的 id */
    String planbook(java.util.Map<String, String> q) {
        String planId = q.containsKey("id") ? q.get("id") : q.get("disId");
        if (planId == null && q.containsKey("zxlogId")) {
            JSONObject z = Store.byId(s.zxlogs, q.get("zxlogId"));
            if (z != null) planId = z.getString("progId");
        }
        if (planId == null && q.containsKey("logPlanId")) {
            for (JSONObject z : s.zxlogs) {
                for (JSONObject step : Store.objs(z.getJSONArray("zxplan"))) {
                    if (step.getString("id").equals(q.get("logPlanId"))) planId = z.getString("progId");
                }
            }
        }
        JSONObject plan = planId == null ? null : Store.byId(s.plans, planId);
        if (plan == null) return null;
        JSONObject model = cat.progModel(plan);
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>方案书 ").append(esc(plan.getString("no"))).append("</title>")
                .append("<style>body{font-family:sans-serif;margin:0;padding:12px}img{width:100%}")
                .append(".pkg,.goods{border-bottom:1px solid #eee;padding:8px 0}button{margin:4px 8px 4px 0}</style>")
                .append("<script>function rz(m,o){var s=JSON.stringify(o);")
                .append("if(window.rzyp&&window.rzyp[m]){window.rzyp[m](s);}else{console.log(m+' '+s);}}</script>")
                .append("</head><body>\n");
        h.append("<h2 id=\"title\">").append(esc(plan.getString("title"))).append("</h2>\n");
        h.append("<p>方案编号：").append(esc(plan.getString("no"))).append(" · ").append(esc(model.getString("style")))
                .append(" · ").append(esc(model.getJSONObject("mallLp").getString("name"))).append("</p>\n");
        h.append("<img src=\"").append(esc(plan.getString("logo"))).append("\" alt=\"\">\n");
        String[][] parts = {{"prog", "全案套餐"}, {"prog-rz", "软装套餐"}, {"prog-fur", "家具套餐"}};
        for (String[] part : parts) {
            BigDecimal price = cat.planPrice(plan, part[0]);
            if (price.signum() <= 0) continue;
            String arg = "{\"id\":\"" + plan.getString("id") + "\",\"num\":1,\"type\":\"" + part[0] + "\"}";
            h.append("<div class=\"pkg\" id=\"pkg-").append(part[0]).append("\"><b>").append(part[1]).append("</b> ¥")
                    .append(Store.m(price)).append("（").append(cat.planGoodsNum(plan, part[0])).append("件商品）<br>")
                    .append("<button id=\"buy-").append(part[0]).append("\" onclick='rz(\"buyGoods\",").append(arg).append(")'>立即购买</button>")
                    .append("<button id=\"cart-").append(part[0]).append("\" onclick='rz(\"addToCart\",").append(arg).append(")'>加入购物车</button>")
                    .append("</div>\n");
        }
        h.append("<h3>方案商品</h3>\n");
        for (JSONObject it : cat.planItems(plan, "prog")) {
            JSONObject sku = s.skuById.get(it.getString("gdId"));
            JSONObject g = s.goodsBySku.get(it.getString("gdId"));
            String addr = g.getString("mfrAddr") == null ? "" : g.getString("mfrAddr");
            JSONObject arg = new JSONObject(true);
            arg.put("id", sku.getString("id"));
            arg.put("addr", addr);
            JSONObject showroom = new JSONObject(true);
            showroom.put("id", "0");
            showroom.put("addr", addr);
            h.append("<div class=\"goods\" id=\"goods-").append(sku.getString("id")).append("\">")
                    .append("<img style=\"width:64px;height:64px\" src=\"").append(esc(g.getString("logo"))).append("\" alt=\"\"> ")
                    .append(esc(g.getString("titile"))).append(" ×").append(it.getIntValue("num")).append(" ¥").append(esc(sku.getString("price")))
                    .append("<br><button id=\"detail-").append(sku.getString("id")).append("\" onclick='rz(\"goodsDetail\",")
                    .append(attrJson(arg)).append(")'>商品详情</button>");
            if (!addr.isEmpty()) {
                h.append("<button id=\"showroom-").append(sku.getString("id")).append("\" onclick='rz(\"goodsDetail\",")
                        .append(attrJson(showroom)).append(")'>查看展厅</button>");
            }
            h.append("</div>\n");
        }
        h.append("</body></html>\n");
        return h.toString();
    }

    /** 放进单引号属性里的 JSON */
    private static String attrJson(JSONObject o) {
        return o.toJSONString().replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
    }

    static String esc(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
