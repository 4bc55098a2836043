/*
 * Parses coupon responses in two shapes: list for the paged coupon list and couponList for coupons
 * offered at order time. disList and reductionList hold the same element type, so the client can
 * move a coupon into them without conversion. Each CouponListInfo wraps its rule in ActCouponBean,
 * whose type string says whether discount is a rate or an amount.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 优惠券：list 为分页列表，couponList 为下单可用券，disList / reductionList 由客户端分拣
public class CouponListBean extends BaseBean {
    private List<CouponListInfo> list;
    private List<CouponListInfo> couponList;
    private List<CouponListInfo> disList;
    private List<CouponListInfo> reductionList;

    /**
     * Overrides BaseBean.getList with the typed paged list, so the shared paging code sees these
     * coupons.
     */
    public List<CouponListInfo> getList() {
        return list;
    }

    public void setList(List<CouponListInfo> list) {
        this.list = list;
    }

    public List<CouponListInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListInfo> couponList) {
        this.couponList = couponList;
    }

    public List<CouponListInfo> getDisList() {
        return disList;
    }

    public void setDisList(List<CouponListInfo> disList) {
        this.disList = disList;
    }

    public List<CouponListInfo> getReductionList() {
        return reductionList;
    }

    public void setReductionList(List<CouponListInfo> reductionList) {
        this.reductionList = reductionList;
    }

    public static class CouponListInfo implements Serializable {
        private String id;
        // 0 未使用 1 已使用 2 已过期
        private int status;
        /**
         * Kept as the string the server sends; nothing here parses it or compares it with the
         * current time.
         */
        private String expireTime;
        /**
         * Null if the response omits actCoupon; toString then prints null for it.
         */
        private ActCouponBean actCoupon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public ActCouponBean getActCoupon() {
            return actCoupon;
        }

        public void setActCoupon(ActCouponBean actCoupon) {
            this.actCoupon = actCoupon;
        }

        @Override
        public String toString() {
            // Prints the nested ActCouponBean through its own toString, so one call logs the whole
            // coupon.
            return "CouponListInfo{id='" + id + "', status=" + status + ", expireTime='" + expireTime + "', actCoupon=" + actCoupon + '}';
        }

        public static class ActCouponBean implements Serializable {
            private String title;
            private String memo;
            // "discount" 折扣券 / "reduction" 满减券
            private String type;
            // 折扣券为折扣率（0.8），满减券为减免金额
            private double discount;
            /**
             * A double that defaults to 0.0 when absent, the same as discount.
             */
            private double limitAmount;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public double getLimitAmount() {
                return limitAmount;
            }

            public void setLimitAmount(double limitAmount) {
                this.limitAmount = limitAmount;
            }

            @Override
            public String toString() {
                // Leaves out memo. discount and limitAmount print as doubles, for example 0.8 and
                // 100.0.
                return "ActCouponBean{title='" + title + "', type='" + type + "', discount=" + discount + ", limitAmount=" + limitAmount + '}';
            }
        }
    }
}
