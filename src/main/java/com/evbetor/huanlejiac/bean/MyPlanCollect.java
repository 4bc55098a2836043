/*
 * Holds the user's saved plans as a list of flat entries, each with a target id, name, number,
 * picture, area, room counts, style, two prices and a boolean isCheck flag that starts false.
 * There are only getters and setters, and no field is computed.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 收藏的方案
public class MyPlanCollect extends BaseBean {
    /**
     * Named mallList although its items are ProListBean; getMallList and setMallList follow that
     * name.
     */
    private List<ProListBean> mallList;

    public List<ProListBean> getMallList() {
        return mallList;
    }

    public void setMallList(List<ProListBean> mallList) {
        this.mallList = mallList;
    }

    public static class ProListBean implements Serializable {
        /**
         * targetId is the only id field on an entry.
         */
        private String targetId;
        private String name;
        private String no;
        private String logo;
        /**
         * area, bedRoom and livRoom are all text, so numeric sorting or sums need a parse first,
         * e.g. "2" to 2.
         */
        private String area;
        private String bedRoom;
        private String livRoom;
        private String stylename;
        /**
         * allPrice and goodsPrice are both text, and nothing here ties one to the other.
         */
        private String allPrice;
        private String goodsPrice;
        /**
         * Same shape as the flag in MyPackBean: the field is named isCheck, but the accessors
         * isCheck and setCheck give the property name check.
         */
        private boolean isCheck;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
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

        public String getStylename() {
            return stylename;
        }

        public void setStylename(String stylename) {
            this.stylename = stylename;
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

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
