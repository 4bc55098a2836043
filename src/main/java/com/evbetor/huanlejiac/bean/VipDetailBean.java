/*
 * Membership detail response: the VIP record with its id and expiry string, plus the list of
 * WeChat cards already claimed. The nested VipGifInfo holds a logistics code and a list of trace
 * entries, each a time and a description string.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// VIP 详情
public class VipDetailBean extends BaseBean {
    /**
     * Null when the response has no vip object.
     */
    private VipInfo vip;
    /**
     * The JSON key is wxcard, matching the field and its getWxcard/setWxcard accessors.
     */
    private List<WxcardInfo> wxcard;

    public VipInfo getVip() {
        return vip;
    }

    public void setVip(VipInfo vip) {
        this.vip = vip;
    }

    public List<WxcardInfo> getWxcard() {
        return wxcard;
    }

    public void setWxcard(List<WxcardInfo> wxcard) {
        this.wxcard = wxcard;
    }

    public static class VipInfo implements Serializable {
        private String id;
        /**
         * The expiry is a string as received; no date is parsed here.
         */
        private String expireTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }
    }

    // 已领取的微信卡券
    public static class WxcardInfo implements Serializable {
        /**
         * One claimed card, identified by its card id string.
         */
        private String cardId;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
    }

    // 礼包物流
    public static class VipGifInfo implements Serializable {
        private String logisticCode;
        /**
         * Trace entries stay in the order the response lists them; nothing here sorts them.
         */
        private List<TracesInfo> tracesInfo;

        public String getLogisticCode() {
            return logisticCode;
        }

        public void setLogisticCode(String logisticCode) {
            this.logisticCode = logisticCode;
        }

        public List<TracesInfo> getTracesInfo() {
            return tracesInfo;
        }

        public void setTracesInfo(List<TracesInfo> tracesInfo) {
            this.tracesInfo = tracesInfo;
        }

        public static class TracesInfo implements Serializable {
            /**
             * Both time and desc are strings, shown as received.
             */
            private String time;
            private String desc;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
