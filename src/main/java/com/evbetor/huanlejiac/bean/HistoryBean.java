/*
 * Pairs a name with an int type. It is neither Serializable nor a BaseBean, and type reads 0 until
 * set.
 */
package com.evbetor.huanlejiac.bean;

// 搜索历史（本地保存）
public class HistoryBean {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
