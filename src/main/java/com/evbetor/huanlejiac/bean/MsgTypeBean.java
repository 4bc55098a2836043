/*
 * Flat card payload in which every field is optional and most are strings. Which fields matter
 * depends on type, and nothing here enforces that. Only ids uses a fastjson type: a JSONArray that
 * is serialized as a nested array. With fastjson's default settings, fields left null are left out
 * of the output.
 */
package com.evbetor.huanlejiac.bean;

import com.alibaba.fastjson.JSONArray;

// 七鱼客服商品卡片（客户端构建，fastjson 序列化）
public class MsgTypeBean {
    private String id;
    // case / discount / log / news / progsNews ...
    private String type;
    private String title;
    /**
     * A single string. Combining several images into it, or splitting them out, is the caller's
     * job.
     */
    private String imgs;
    /**
     * Price, totalPrice and num are independent strings. totalPrice is not computed here: price
     * "10" with num "3" does not set totalPrice to "30".
     */
    private String price;
    private String totalPrice;
    private String num;
    private String style;
    private String area;
    private String bedRoom;
    private String livRoom;
    private String designer;
    private String buildStatus;
    /**
     * Sent as given. No formatting or checking of its value happens here.
     */
    private String host;
    // 惠装选中规格
    private JSONArray ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBedRoom() {
        return bedRoom;
    }

    public void setBedRoom(String bedRoom) {
        this.bedRoom = bedRoom;
    }

    public String getLivRoom() {
        return livRoom;
    }

    public void setLivRoom(String livRoom) {
        this.livRoom = livRoom;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getBuildStatus() {
        return buildStatus;
    }

    public void setBuildStatus(String buildStatus) {
        this.buildStatus = buildStatus;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public JSONArray getIds() {
        return ids;
    }

    public void setIds(JSONArray ids) {
        this.ids = ids;
    }
}
