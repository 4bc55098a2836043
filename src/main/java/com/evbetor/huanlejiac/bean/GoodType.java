/*
 * Holds a goods item's description as two lists: image addresses in urls and label/text pairs in
 * fields. FieldsBean implements Serializable, but the outer class does not.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 商品详情描述：图片与参数
public class GoodType {
    private List<String> urls;
    private List<FieldsBean> fields;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<FieldsBean> getFields() {
        return fields;
    }

    public void setFields(List<FieldsBean> fields) {
        this.fields = fields;
    }

    /**
     * One parameter row. Label and text are set separately, so either one may be null while the
     * other is filled.
     */
    public static class FieldsBean implements Serializable {
        private String label;
        private String text;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
