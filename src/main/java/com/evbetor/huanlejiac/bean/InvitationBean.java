/*
 * Holds invitation data on top of BaseBean as four strings: two counts, a code and a URL. Each is
 * stored and returned unchanged.
 */
package com.evbetor.huanlejiac.bean;

public class InvitationBean extends BaseBean {

    /**
     * Both counts are strings, so they need parsing before any arithmetic or numeric comparison.
     */
    private String activeCount;
    private String inviteCode;
    private String inviteCount;
    private String inviteUrl;

    public String getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(String activeCount) {
        this.activeCount = activeCount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(String inviteCount) {
        this.inviteCount = inviteCount;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }
}
