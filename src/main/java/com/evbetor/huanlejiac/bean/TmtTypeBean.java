/*
 * One block of an article body in a multi-type list: getItemType tells the adapter which block
 * layout to use, and the other fields hold that block's data. One flat class serves every block
 * kind, so for a given type most fields stay null; which ones a block fills is decided where the
 * blocks are built. All values other than itemType are strings, including prices, area and room
 * counts.
 */
package com.evbetor.huanlejiac.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

// 资讯正文块：1 文字 2 图片 3 商品 4 惠装 5 方案
public class TmtTypeBean implements MultiItemEntity {
    /**
     * A missing itemType stays 0, which matches none of the listed block kinds.
     */
    private int itemType;
    private String id;
    private String title;
    private String logo;
    private String content;
    private String domain;
    private String no;
    private String style;
    private String styleName;
    private String lpName;
    /**
     * Area and room counts are strings too, so they show exactly as given, with no number
     * formatting.
     */
    private String area;
    private String bedRoom;
    private String livRoom;
    /**
     * Prices are strings as received; parse them before summing or comparing, since string order
     * ranks "10" before "9".
     */
    private String price;
    private String allPrice;
    private String goodsPrice;
    /**
     * A string, not a boolean, so callers compare its text.
     */
    private String hotStatus;
    private String progType;
    /**
     * Held as one string; any splitting is left to the caller.
     */
    private String specs;

    /**
     * Required by MultiItemEntity; the adapter calls it for each item to pick the layout.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getLpName() {
        return lpName;
    }

    public void setLpName(String lpName) {
        this.lpName = lpName;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getHotStatus() {
        return hotStatus;
    }

    public void setHotStatus(String hotStatus) {
        this.hotStatus = hotStatus;
    }

    public String getProgType() {
        return progType;
    }

    public void setProgType(String progType) {
        this.progType = progType;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }
}
