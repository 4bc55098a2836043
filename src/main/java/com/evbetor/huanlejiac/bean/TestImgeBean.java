/*
 * Holds one image url, given at construction and replaceable through the setter.
 */
package com.evbetor.huanlejiac.bean;

// 留言图片
public class TestImgeBean {
    private String url;

    public TestImgeBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
