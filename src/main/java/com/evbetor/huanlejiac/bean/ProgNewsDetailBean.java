/*
 * Holds the detail of one package: a top-level isShopping flag plus an InfoBean with title,
 * pictures, prices, discount rate, collect state, reference pictures and the package's goods in
 * groups. Reference pictures are held twice, as the raw refers string and as the refersBean list,
 * and each is set separately. The goods are a list of lists of GoodsListBean, and each item has
 * its own isCheck flag. No method computes anything; all are getters and setters.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 惠装详情
public class ProgNewsDetailBean extends BaseBean {
    // 1 = 套餐不完整，不能整套购买
    private int isShopping;
    /**
     * Null until set; all of the package details sit inside it.
     */
    private InfoBean info;

    /**
     * Returns 0 when unset, which is not the value the field marks as an incomplete package, so a
     * missing field does not flag the package as incomplete.
     */
    public int getIsShopping() {
        return isShopping;
    }

    public void setIsShopping(int isShopping) {
        this.isShopping = isShopping;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean implements Serializable {
        private String id;
        private String title;
        private String logo;
        private String domain;
        private String styleName;
        /**
         * gdNum is text, like the prices; parse it before using it as a number.
         */
        private String gdNum;
        /**
         * totalPrice, dctPrice and price are text while dctRate is a double; nothing here derives
         * one from another.
         */
        private String totalPrice;
        private String dctPrice;
        private String price;
        // 套餐折扣率
        private double dctRate;
        // "0" 未收藏 "1" 已收藏
        private String isCollect;
        /**
         * Picture entries kept as plain strings; null until set.
         */
        private List<String> pics;
        // 参考图的 JSON 数组，客户端解析到 refersBean
        private String refers;
        /**
         * Filled only by setRefersBean, because setRefers leaves this list unchanged. After refers
         * changes, this list must be set again or it no longer matches.
         */
        private List<RefersBean> refersBean;
        /**
         * The outer list holds groups and each inner list holds the goods of one group. Either
         * level may be null or empty, so loops need both checks. Example: a group of three goods
         * and a group of one give goodsList.size() 2 and 4 items in total.
         */
        private List<List<GoodsListBean>> goodsList;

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

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getStyleName() {
            return styleName;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        public String getGdNum() {
            return gdNum;
        }

        public void setGdNum(String gdNum) {
            this.gdNum = gdNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getDctPrice() {
            return dctPrice;
        }

        public void setDctPrice(String dctPrice) {
            this.dctPrice = dctPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public double getDctRate() {
            return dctRate;
        }

        public void setDctRate(double dctRate) {
            this.dctRate = dctRate;
        }

        /**
         * Returns the raw string; comparing with "1".equals(...) makes a null value read as not
         * collected instead of throwing.
         */
        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public String getRefers() {
            return refers;
        }

        public void setRefers(String refers) {
            this.refers = refers;
        }

        public List<RefersBean> getRefersBean() {
            return refersBean;
        }

        public void setRefersBean(List<RefersBean> refersBean) {
            this.refersBean = refersBean;
        }

        public List<List<GoodsListBean>> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<List<GoodsListBean>> goodsList) {
            this.goodsList = goodsList;
        }

        public static class GoodsListBean implements Serializable {
            private String gdId;
            private String title;
            private String logo;
            private String price;
            /**
             * An int, unlike the text counts in the other goods beans; 0 when unset.
             */
            private int num;
            private String spec;
            private String pmodel;
            /**
             * cateStamp and cateTitle sit on each item rather than on its group list.
             */
            private String cateStamp;
            private String cateTitle;
            /**
             * Starts false; the accessors name the property check, as in the other beans that have
             * an isCheck field.
             */
            private boolean isCheck;

            public String getGdId() {
                return gdId;
            }

            public void setGdId(String gdId) {
                this.gdId = gdId;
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

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getPmodel() {
                return pmodel;
            }

            public void setPmodel(String pmodel) {
                this.pmodel = pmodel;
            }

            public String getCateStamp() {
                return cateStamp;
            }

            public void setCateStamp(String cateStamp) {
                this.cateStamp = cateStamp;
            }

            public String getCateTitle() {
                return cateTitle;
            }

            public void setCateTitle(String cateTitle) {
                this.cateTitle = cateTitle;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }
        }

        /**
         * One reference picture, the item type of refersBean: a picture string and its description
         * text.
         */
        public static class RefersBean implements Serializable {
            private String pic;
            private String desc;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
