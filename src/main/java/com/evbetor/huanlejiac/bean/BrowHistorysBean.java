/*
 * Parses the browsing-history response as a list of day groups, each holding a scanDate and the
 * items viewed that day. Items carry id, type and causeId plus display fields such as title, logo,
 * prices, style and designer, all kept as the strings received. isChick is the only field meant
 * for the client, and it marks an item as selected.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 浏览历史：按浏览日期分组
public class BrowHistorysBean extends BaseBean {
    /**
     * Outer list of day groups; null when the response has no his key, so callers check it before
     * iterating.
     */
    private List<HisBean> his;

    public List<HisBean> getHis() {
        return his;
    }

    public void setHis(List<HisBean> his) {
        this.his = his;
    }

    /**
     * One day group. It is Serializable together with its items, so a group can be put in a
     * Bundle.
     */
    public static class HisBean implements Serializable {
        private String scanDate;
        /**
         * Items viewed on scanDate; null under the same rule as the outer list.
         */
        private List<LisBean> lis;

        public String getScanDate() {
            return scanDate;
        }

        public void setScanDate(String scanDate) {
            this.scanDate = scanDate;
        }

        public List<LisBean> getLis() {
            return lis;
        }

        public void setLis(List<LisBean> lis) {
            this.lis = lis;
        }

        /**
         * One viewed entry. type and causeId are strings whose values come from the server. price
         * and goodsPrice are separate strings, and nothing here converts or compares them.
         */
        public static class LisBean implements Serializable {
            private String id;
            private String type;
            private String causeId;
            private String title;
            private String logo;
            private String no;
            private String price;
            private String goodsPrice;
            private String styleName;
            private String designer;
            private String buildStatus;
            private String hotStatus;
            // 客户端选中状态
            private boolean isChick;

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

            public String getCauseId() {
                return causeId;
            }

            public void setCauseId(String causeId) {
                this.causeId = causeId;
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

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public String getStyleName() {
                return styleName;
            }

            public void setStyleName(String styleName) {
                this.styleName = styleName;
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

            public String getHotStatus() {
                return hotStatus;
            }

            public void setHotStatus(String hotStatus) {
                this.hotStatus = hotStatus;
            }

            /**
             * The accessors are isChick and setChick, so a bean property built from them is named
             * chick, not isChick. The flag starts false for every parsed item.
             */
            public boolean isChick() {
                return isChick;
            }

            public void setChick(boolean isChick) {
                this.isChick = isChick;
            }
        }
    }
}
