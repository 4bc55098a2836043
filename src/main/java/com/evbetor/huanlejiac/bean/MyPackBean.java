/*
 * Holds the user's saved packages as a list of entries, each pairing an id with a nested record of
 * title, logo, domain, price, style name and an int hot flag. The classes have only getters and
 * setters. The nested record also carries a boolean isCheck flag that starts false.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 收藏的惠装
public class MyPackBean extends BaseBean {
    /**
     * Null until set; getMallList returns this same list, not a copy.
     */
    private List<MallListBean> mallList;

    public List<MallListBean> getMallList() {
        return mallList;
    }

    public void setMallList(List<MallListBean> mallList) {
        this.mallList = mallList;
    }

    public static class MallListBean implements Serializable {
        /**
         * The entry id sits on this wrapper and not inside MallNewsBean, so code that holds only
         * the nested record has no id.
         */
        private String id;
        private MallNewsBean mallNews;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public MallNewsBean getMallNews() {
            return mallNews;
        }

        public void setMallNews(MallNewsBean mallNews) {
            this.mallNews = mallNews;
        }

        public static class MallNewsBean implements Serializable {
            private String title;
            private String logo;
            private String domain;
            /**
             * Price is text; parse it before arithmetic.
             */
            private String price;
            private String styleName;
            /**
             * Defaults to 0 when never set.
             */
            private int isHot;
            /**
             * The field is isCheck but the accessors are isCheck and setCheck, so by accessor name
             * the property is check, while anything that maps by field name sees isCheck; starts
             * false.
             */
            private boolean isCheck;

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

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStyleName() {
                return styleName;
            }

            public void setStyleName(String styleName) {
                this.styleName = styleName;
            }

            public int getIsHot() {
                return isHot;
            }

            public void setIsHot(int isHot) {
                this.isHot = isHot;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }
        }
    }
}
