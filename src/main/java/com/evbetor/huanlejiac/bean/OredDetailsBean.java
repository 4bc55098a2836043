/*
 * Holds the full detail of one order: a single PorderDetailBean with ids, status, times, money,
 * receiver fields, payment method, a shipment record and the goods list. The shipment record holds
 * a tracking code, a creation time and a list of trace steps, each made of a time and a station.
 * Every class is a plain holder of fields behind getters and setters, and the nested classes
 * implement Serializable. Money is split by type: paid is a double, while payment, preAmount and
 * discount are text.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 订单详情
public class OredDetailsBean extends BaseBean {
    /**
     * Null until set; every other field of this bean hangs below it.
     */
    private PorderDetailBean porderDetail;

    public PorderDetailBean getPorderDetail() {
        return porderDetail;
    }

    public void setPorderDetail(PorderDetailBean porderDetail) {
        this.porderDetail = porderDetail;
    }

    public static class PorderDetailBean implements Serializable {
        private String id;
        private String code;
        /**
         * Status is text, so compare it with equals rather than ==, and expect null when unset.
         */
        private String status;
        /**
         * createTime, payTime and rcvTime are kept as text and are not parsed in this class.
         */
        private String createTime;
        private String payTime;
        /**
         * payment, preAmount and discount are text while paid is a double, so combining them needs
         * a parse first, e.g. "300.00" to 300.0.
         */
        private String payment;
        private String preAmount;
        private String discount;
        private String memo;
        /**
         * rcvName, rcvPhone and rcvAddr hold the receiver as three separate strings; nothing here
         * checks their format.
         */
        private String rcvName;
        private String rcvPhone;
        private String rcvAddr;
        private String rcvTime;
        /**
         * Defaults to 0.0 when unset.
         */
        private double paid;
        /**
         * Defaults to 0 when unset; this class lists no meaning for its values.
         */
        private int payMethod;
        /**
         * Null when no shipment record was set; check it before reading its traces.
         */
        private EmsBean ems;
        /**
         * Goods lines of this order use the GoodsBean nested below, not the same-named class in
         * MyOrderListBean.
         */
        private List<GoodsBean> goods;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getPreAmount() {
            return preAmount;
        }

        public void setPreAmount(String preAmount) {
            this.preAmount = preAmount;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getRcvName() {
            return rcvName;
        }

        public void setRcvName(String rcvName) {
            this.rcvName = rcvName;
        }

        public String getRcvPhone() {
            return rcvPhone;
        }

        public void setRcvPhone(String rcvPhone) {
            this.rcvPhone = rcvPhone;
        }

        public String getRcvAddr() {
            return rcvAddr;
        }

        public void setRcvAddr(String rcvAddr) {
            this.rcvAddr = rcvAddr;
        }

        public String getRcvTime() {
            return rcvTime;
        }

        public void setRcvTime(String rcvTime) {
            this.rcvTime = rcvTime;
        }

        public double getPaid() {
            return paid;
        }

        public void setPaid(double paid) {
            this.paid = paid;
        }

        public int getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(int payMethod) {
            this.payMethod = payMethod;
        }

        public EmsBean getEms() {
            return ems;
        }

        public void setEms(EmsBean ems) {
            this.ems = ems;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * A shipment record: a tracking code, a creation time and a list of trace steps.
         */
        public static class EmsBean implements Serializable {
            private String logisticCode;
            private String createTime;
            /**
             * Kept in the order it was set; this class doesn't sort the steps by acceptTime.
             */
            private List<TracesBean> traces;

            public String getLogisticCode() {
                return logisticCode;
            }

            public void setLogisticCode(String logisticCode) {
                this.logisticCode = logisticCode;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public List<TracesBean> getTraces() {
                return traces;
            }

            public void setTraces(List<TracesBean> traces) {
                this.traces = traces;
            }

            /**
             * One trace step, made of a time string and a station string.
             */
            public static class TracesBean implements Serializable {
                private String acceptTime;
                private String acceptStation;

                public String getAcceptTime() {
                    return acceptTime;
                }

                public void setAcceptTime(String acceptTime) {
                    this.acceptTime = acceptTime;
                }

                public String getAcceptStation() {
                    return acceptStation;
                }

                public void setAcceptStation(String acceptStation) {
                    this.acceptStation = acceptStation;
                }
            }
        }

        /**
         * A goods line of the detail view. Compared with the list view's GoodsBean it adds gdId
         * and porderId, and it keeps price and num as text.
         */
        public static class GoodsBean implements Serializable {
            private String gdId;
            /**
             * Carries an order id on each line, so a line can be matched to its order without the
             * parent object.
             */
            private String porderId;
            private String title;
            private String logo;
            private String price;
            private String num;
            private String specs;
            private String progGoodsNum;
            private String type;

            public String getGdId() {
                return gdId;
            }

            public void setGdId(String gdId) {
                this.gdId = gdId;
            }

            public String getPorderId() {
                return porderId;
            }

            public void setPorderId(String porderId) {
                this.porderId = porderId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getSpecs() {
                return specs;
            }

            public void setSpecs(String specs) {
                this.specs = specs;
            }

            public String getProgGoodsNum() {
                return progGoodsNum;
            }

            public void setProgGoodsNum(String progGoodsNum) {
                this.progGoodsNum = progGoodsNum;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
