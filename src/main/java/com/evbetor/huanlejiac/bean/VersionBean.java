/*
 * Holds the version-check response: latest version, download url, memo text, a force flag and an
 * audit status, all kept as strings.
 */
package com.evbetor.huanlejiac.bean;

public class VersionBean extends BaseBean {
// 本版本  升级版本 版本更新信息 强制升级
    private String isFource;
    private String verLatest;
    private String url;
    private String memo;
    /**
     * Defaults to "1" when the response gives no value, so callers read a non-null status unless
     * it is set to null.
     */
    private String auditStatus="1";

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getIsFource() {
        return isFource;
    }

    public void setIsFource(String isFource) {
        this.isFource = isFource;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVerLatest() {
        return verLatest;
    }

    public void setVerLatest(String verLatest) {
        this.verLatest = verLatest;
    }
}
