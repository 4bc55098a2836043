/*
 * Payment parameters the server returns under the key date; DateBean holds the app id, merchant
 * id, prepay id, nonce, timestamp, package value and signature, all as strings.
 */
package com.evbetor.huanlejiac.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

// 微信支付参数
public class WXPAYBean extends BaseBean {
    /**
     * The key is date, matching getDate/setDate; null if the response omits it.
     */
    private DateBean date;

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public static class DateBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String nonceStr;
        /**
         * The timestamp is a string, kept as received rather than parsed to a number.
         */
        private String timeStamp;
        /**
         * package is a Java keyword and cannot be a field name, so the field is packageX and this
         * annotation maps it to the package key.
         */
        @JSONField(name = "package")
        private String packageX;
        /**
         * The signature covers the other values, so pass them on unchanged.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
