/*
 * Response for claiming a WeChat card; WxCardInfo holds the card id, timestamp, nonce and
 * signature as strings.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;

// 领取微信卡券：wxCard 原样作为 cardExtMsg
public class WxCardBean extends BaseBean {
    private WxCardInfo wxCard;

    public WxCardInfo getWxCard() {
        return wxCard;
    }

    public void setWxCard(WxCardInfo wxCard) {
        this.wxCard = wxCard;
    }

    public static class WxCardInfo implements Serializable {
        /**
         * The underscore names match the reply keys, so getCard_id/setCard_id map to card_id by
         * name.
         */
        private String card_id;
        /**
         * The timestamp is kept as a string, exactly as received.
         */
        private String timestamp;
        private String nonce_str;
        /**
         * The signature covers the other values, so change none of them before passing the object
         * on.
         */
        private String signature;

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
