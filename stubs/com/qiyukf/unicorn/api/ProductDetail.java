// Stand-in for the Qiyu SDK product card (ProductDetail, its Builder and Tag).
package com.qiyukf.unicorn.api;

import java.util.List;

public class ProductDetail {
    private String picture;
    private String title;
    private String note;
    private String desc;
    private String ext;
    private int show;
    private List<Tag> tags;

    private ProductDetail() {
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getDesc() {
        return desc;
    }

    /** 项目放进来的自定义 JSON，商品消息里作为 productCustomField */
    public String getExt() {
        return ext;
    }

    public int getShow() {
        return show;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setExt(String ext) {
            detail.ext = ext;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public Builder setTags(List<Tag> tags) {
            detail.tags = tags;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }

    /** 卡片上的按钮 */
    public static class Tag {
        private String label;
        private String focusIframe;
        private String data;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getFocusIframe() {
            return focusIframe;
        }

        public void setFocusIframe(String focusIframe) {
            this.focusIframe = focusIframe;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
