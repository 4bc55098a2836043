/*
 * Holds the package list: one list of entries, each with id, title, logo, domain, price, style
 * name and an int hot flag, all behind plain getters and setters.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 惠装列表
public class ProgNewsBean extends BaseBean {
    /**
     * Null until set; getList hands back this list itself, so changes made through it show in the
     * bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String title;
        private String logo;
        private String domain;
        /**
         * Price is text; parse it before arithmetic.
         */
        private String price;
        private String styleName;
        // 为 0 时显示标签
        private int isHot;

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

        /**
         * An unset isHot reads as 0, which by the field's comment is the value that shows the tag,
         * so an entry missing the field shows the tag too.
         */
        public int getIsHot() {
            return isHot;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }
    }
}
