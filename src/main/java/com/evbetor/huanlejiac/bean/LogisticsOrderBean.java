/*
 * Holds one progress entry as three strings (title, time and code), with no validation, ordering
 * or parsing of the time.
 */
package com.evbetor.huanlejiac.bean;

// 订单物流进度条目（客户端构建）
public class LogisticsOrderBean {
    private String title;
    private String time;
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
