/*
 * One customer-service visitor data entry with a key and a value; the four-argument constructor
 * also sets index and label.
 */
package com.evbetor.huanlejiac.bean;

// 七鱼访客资料项：key/value，自定义项另有 index 与 label（为空的字段不序列化）
public class YSFUser {
    private String key;
    private String value;
    /**
     * Integer, not int, so it stays null when the two-argument constructor is used.
     */
    private Integer index;
    /**
     * label also stays null in the two-argument form.
     */
    private String label;

    public YSFUser(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public YSFUser(int index, String key, String label, String value) {
        // The int argument is boxed into the Integer field.
        this.index = index;
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
