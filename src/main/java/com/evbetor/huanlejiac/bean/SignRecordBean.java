/*
 * Sign-in record response: an int status plus the list of signed days, each given as one date
 * string.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 签到记录
public class SignRecordBean extends BaseBean {
    private int status;
    /**
     * Null when the response has no signs key.
     */
    private List<SignsBean> signs;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SignsBean> getSigns() {
        return signs;
    }

    public void setSigns(List<SignsBean> signs) {
        this.signs = signs;
    }

    /**
     * One signed day; the fixed-width digit string compares in date order as a plain string.
     */
    public static class SignsBean implements Serializable {
        // yyyyMMdd
        private String signDate;

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }
    }
}
