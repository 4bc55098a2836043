/*
 * Parses the check-in response: today's status as an int, the total count as a string, and the
 * list of past check-ins, each a date with its id.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 签到信息：status 0 = 今天未签到
public class CheckInInfoBean extends BaseBean {
    /**
     * Parsed as an int, so a missing key leaves 0, the same value as not checked in today.
     */
    private int status;
    private String signCount;
    private List<SignsBean> signs;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSignCount() {
        return signCount;
    }

    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }

    public List<SignsBean> getSigns() {
        return signs;
    }

    public void setSigns(List<SignsBean> signs) {
        this.signs = signs;
    }

    public static class SignsBean implements Serializable {
        private String signDate;
        private String signId;

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getSignId() {
            return signId;
        }

        public void setSignId(String signId) {
            this.signId = signId;
        }
    }
}
