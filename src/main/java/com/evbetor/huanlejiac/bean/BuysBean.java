package com.evbetor.huanlejiac.bean;

// 方案详情页 H5 传来的立即购买参数
public class BuysBean {
    private String id;
    private int num;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
