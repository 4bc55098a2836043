/*
 * Upload response carrying the url of the uploaded image.
 */
package com.evbetor.huanlejiac.bean;

// 图片上传结果
public class UpLoadBean extends BaseBean {
    /**
     * Null if the response omits the key.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
