/*
 * Cart response holding a list of line items; each CartListBean is a plain field holder with no
 * logic, filled by the JSON parser and read by whatever shows the cart. Prices and goods counts
 * arrive as strings, so callers must parse them before any arithmetic, while status and num are
 * ints that become 0 when their keys are missing.
 */
package com.evbetor.huanlejiac.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

// 购物车
public class ShoppingCartBean extends BaseBean {
    /**
     * Null until set or parsed; an absent key leaves it null, not empty.
     */
    private List<CartListBean> cartList;

    public List<CartListBean> getCartList() {
        return cartList;
    }

    public void setCartList(List<CartListBean> cartList) {
        this.cartList = cartList;
    }

    public static class CartListBean implements Serializable {
        private String id;
        /**
         * The annotation below pins the JSON key to gId, so the mapping does not depend on how a
         * name is derived from the unusual getgId/setgId accessors.
         */
        private String gdId;
        // 商品 id，软装商品 <= 0
        @JSONField(name = "gId")
        private String gId;
        private String title;
        private String logo;
        private String specs;
        // goods / prog / prog-rz / prog-fur / prognews
        private String type;
        /**
         * All price fields are strings as received; parse them before comparing or summing, since
         * string order puts "10" before "9".
         */
        private String price;
        private String allPrice;
        private String furPrice;
        private String rzPrice;
        /**
         * Kept as a string, so it must be parsed before it can be used as a count.
         */
        private String progGoodsNum;
        // 0 = 正常，其它为失效
        private int status;
        /**
         * An int, so a missing key gives 0.
         */
        private int num;
        /**
         * Under JavaBeans naming the accessors isCheck/setCheck expose this as a property named
         * check, not isCheck, so a serializer that goes by accessors uses the key check; a missing
         * key reads as false.
         */
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGdId() {
            return gdId;
        }

        public void setGdId(String gdId) {
            this.gdId = gdId;
        }

        public String getgId() {
            return gId;
        }

        public void setgId(String gId) {
            this.gId = gId;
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

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getFurPrice() {
            return furPrice;
        }

        public void setFurPrice(String furPrice) {
            this.furPrice = furPrice;
        }

        public String getRzPrice() {
            return rzPrice;
        }

        public void setRzPrice(String rzPrice) {
            this.rzPrice = rzPrice;
        }

        public String getProgGoodsNum() {
            return progGoodsNum;
        }

        public void setProgGoodsNum(String progGoodsNum) {
            this.progGoodsNum = progGoodsNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
