/*
 * Describes a goods list plus one original-price value, on top of BaseBean. Each nested GoodsBean
 * entry carries identity, display data, quantity and several price and Dct strings. Within this
 * file GoodsBean means the nested class, not the package-level GoodsBean. The origPrice string
 * sits inside its own wrapper object, so reading it takes getOrigPrice().getOrigPrice() and needs
 * a null check on the wrapper first.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 整装商品清单
public class GrayGoodsBean extends BaseBean {
    private List<GoodsBean> goods;
    /**
     * Null when not set. getOrigPrice() then returns null, so chained calls must check it.
     */
    private OrigPriceBean origPrice;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public OrigPriceBean getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(OrigPriceBean origPrice) {
        this.origPrice = origPrice;
    }

    public static class GoodsBean implements Serializable {
        private String gdId;
        private String no;
        private String title;
        private String logo;
        private String addr;
        private String unit;
        private String spec;
        /**
         * A String here, unlike the double num in GoodsPackageBean, so quantity math requires
         * parsing. A non-numeric value fails when it is parsed, not when it is stored.
         */
        private String num;
        /**
         * Price, partPrice and allPrice are stored independently. No code here derives one from
         * another or checks that they agree.
         */
        private String price;
        private String partPrice;
        private String allPrice;
        /**
         * The three Dct strings are likewise kept as given and are never parsed in this class.
         */
        private String allDct;
        private String partDct;
        private String allRzDct;
        /**
         * An int flag whose values are set by callers. It reads 0 when it has never been set.
         */
        private int isCollect;

        public String getGdId() {
            return gdId;
        }

        public void setGdId(String gdId) {
            this.gdId = gdId;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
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

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPartPrice() {
            return partPrice;
        }

        public void setPartPrice(String partPrice) {
            this.partPrice = partPrice;
        }

        public String getAllPrice() {
            return allPrice;
        }

        public void setAllPrice(String allPrice) {
            this.allPrice = allPrice;
        }

        public String getAllDct() {
            return allDct;
        }

        public void setAllDct(String allDct) {
            this.allDct = allDct;
        }

        public String getPartDct() {
            return partDct;
        }

        public void setPartDct(String partDct) {
            this.partDct = partDct;
        }

        public String getAllRzDct() {
            return allRzDct;
        }

        public void setAllRzDct(String allRzDct) {
            this.allRzDct = allRzDct;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }
    }

    /**
     * A Serializable wrapper for one string. An instance may exist while its origPrice is still
     * null.
     */
    public static class OrigPriceBean implements Serializable {
        private String origPrice;

        public String getOrigPrice() {
            return origPrice;
        }

        public void setOrigPrice(String origPrice) {
            this.origPrice = origPrice;
        }
    }
}
