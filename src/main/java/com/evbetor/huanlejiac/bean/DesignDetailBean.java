/*
 * Parses the design-plan detail response into a single ProgInfoInfo under progInfo. Most fields,
 * prices included, stay strings as received; the four discount values are doubles, and the like
 * and collect flags are ints. Those two ints are read only as booleans through getIsLike and
 * getIsCollect, while their setters take the raw int. Parsing therefore stores an int, and readers
 * see true only for 1. progSum nests the like count, also as a string.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;

// 设计方案详情
public class DesignDetailBean extends BaseBean {
    /**
     * Null when the response has no progInfo; every detail read goes through this object.
     */
    private ProgInfoInfo progInfo;

    public ProgInfoInfo getProgInfo() {
        return progInfo;
    }

    public void setProgInfo(ProgInfoInfo progInfo) {
        this.progInfo = progInfo;
    }

    public static class ProgInfoInfo implements Serializable {
        private String id;
        private String no;
        private String title;
        private String logo;
        private String style;
        private String area;
        private String bedRoom;
        private String livRoom;
        private String lpName;
        private String memo;
        // 图片地址的 JSON 数组
        private String detail;
        private String housePic;
        private String createBy;
        private String hotStatus;
        /**
         * allPrice, goodsPrice and the fur and rz price and orig pairs are independent strings;
         * nothing here sums them or checks that allPrice matches the parts.
         */
        private String allPrice;
        private String goodsPrice;
        private String furPrice;
        private String furOrig;
        private String rzPrice;
        private String rzOrig;
        /**
         * The discount values are parsed as double; an absent key leaves 0.0, which cannot be told
         * apart from a real zero here.
         */
        private double furDis;
        private double rzDis;
        private double qaFurDis;
        private double qaRzDis;
        // 1 = 已点赞 / 已收藏
        private int isLike;
        /**
         * Uses the same 0/1 convention as isLike. Any value other than 1, including the 0 left by
         * a missing key, reads as not collected.
         */
        private int isCollect;
        private ProgSumBean progSum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getLpName() {
            return lpName;
        }

        public void setLpName(String lpName) {
            this.lpName = lpName;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getHousePic() {
            return housePic;
        }

        public void setHousePic(String housePic) {
            this.housePic = housePic;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getHotStatus() {
            return hotStatus;
        }

        public void setHotStatus(String hotStatus) {
            this.hotStatus = hotStatus;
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

        public String getFurPrice() {
            return furPrice;
        }

        public void setFurPrice(String furPrice) {
            this.furPrice = furPrice;
        }

        public String getFurOrig() {
            return furOrig;
        }

        public void setFurOrig(String furOrig) {
            this.furOrig = furOrig;
        }

        public String getRzPrice() {
            return rzPrice;
        }

        public void setRzPrice(String rzPrice) {
            this.rzPrice = rzPrice;
        }

        public String getRzOrig() {
            return rzOrig;
        }

        public void setRzOrig(String rzOrig) {
            this.rzOrig = rzOrig;
        }

        public double getFurDis() {
            return furDis;
        }

        public void setFurDis(double furDis) {
            this.furDis = furDis;
        }

        public double getRzDis() {
            return rzDis;
        }

        public void setRzDis(double rzDis) {
            this.rzDis = rzDis;
        }

        public double getQaFurDis() {
            return qaFurDis;
        }

        public void setQaFurDis(double qaFurDis) {
            this.qaFurDis = qaFurDis;
        }

        public double getQaRzDis() {
            return qaRzDis;
        }

        public void setQaRzDis(double qaRzDis) {
            this.qaRzDis = qaRzDis;
        }

        /**
         * Takes the raw int so the server's number can be stored; the matching getter further down
         * returns a boolean instead.
         */
        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public ProgSumBean getProgSum() {
            return progSum;
        }

        public void setProgSum(ProgSumBean progSum) {
            this.progSum = progSum;
        }

        /**
         * Example: isLike 1 gives true, while 0 or 2 gives false. The getter and setter types
         * differ, so serializing this bean through its getters emits true or false rather than the
         * int that came in.
         */
        public boolean getIsLike() {
            return isLike == 1;
        }

        public boolean getIsCollect() {
            return isCollect == 1;
        }

        /**
         * Nested summary; likes is a string, so any change to the count needs parsing first.
         */
        public static class ProgSumBean implements Serializable {
            private String likes;

            public String getLikes() {
                return likes;
            }

            public void setLikes(String likes) {
                this.likes = likes;
            }
        }
    }
}
