/*
 * Holds one page of the user's order list as plain data: the outer bean keeps a list of orders,
 * and each order keeps its own goods list. Every level is reached only through getters and
 * setters, with no logic of its own. The nested classes implement Serializable. Most amounts are
 * kept as text; paid is the one double.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 我的订单列表
public class MyOrderListBean extends BaseBean {
    /**
     * Stays null until set, so a caller that loops over it should check for null first.
     */
    private List<PorderListBean> porderList;

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * bean.
     */
    public List<PorderListBean> getPorderList() {
        return porderList;
    }

    public void setPorderList(List<PorderListBean> porderList) {
        this.porderList = porderList;
    }

    public static class PorderListBean implements Serializable {
        private String id;
        private String code;
        /**
         * A count kept as text; parse it before any arithmetic.
         */
        private String num;
        // NOTPAY NOSEND NORCV SUCCESS FINISHED CANCELD REFUND CLOSED
        private String status;
        /**
         * payment and preAmount are text while paid is a double, so combining them needs a parse
         * first, e.g. "100.00" to 100.0.
         */
        private String payment;
        private String preAmount;
        // 已付金额
        private double paid;
        // 0 微信全款 1 付订金
        private int payMethod;
        /**
         * Goods of this order use this bean's own GoodsBean, which is a separate class from the
         * same-named classes nested in other beans.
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

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public double getPaid() {
            return paid;
        }

        public void setPaid(double paid) {
            this.paid = paid;
        }

        /**
         * Returns 0 when the field was never set, which is also the full-payment value listed on
         * the field, so a missing value can't be told apart from that choice.
         */
        public int getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(int payMethod) {
            this.payMethod = payMethod;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * A goods line within a listed order; every field here, price and num included, is text
         * and stays null when absent.
         */
        public static class GoodsBean implements Serializable {
            private String title;
            private String logo;
            private String num;
            private String price;
            private String specs;
            private String progGoodsNum;
            private String type;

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

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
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
