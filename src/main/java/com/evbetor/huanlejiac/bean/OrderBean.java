/*
 * Holds the data for confirming an order: an ids string, a delivery address and a nested order
 * summary. In that summary each goods line may carry child items. Data goes down three nested
 * levels, PorderBean to GoodsBean to ChildsBean, and each level is a Serializable holder with no
 * logic. Order totals are doubles while per-item prices are text, so any check that the totals
 * match the items needs parsing first.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 确认订单
public class OrderBean extends BaseBean {
    /**
     * A single String, not a list; nothing here splits it or says how many ids it holds.
     */
    private String ids;
    /**
     * Its type comes from AddressListBean; null until set.
     */
    private AddressListBean.AddrListInfo addr;
    private PorderBean porder;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public AddressListBean.AddrListInfo getAddr() {
        return addr;
    }

    public void setAddr(AddressListBean.AddrListInfo addr) {
        this.addr = addr;
    }

    public PorderBean getPorder() {
        return porder;
    }

    public void setPorder(PorderBean porder) {
        this.porder = porder;
    }

    public static class PorderBean implements Serializable {
        /**
         * num is text, unlike the double totals beside it.
         */
        private String num;
        /**
         * payment and totalPrice are doubles that default to 0.0 when unset, so a zero can't be
         * told apart from a missing value.
         */
        private double payment;
        private double totalPrice;
        private List<GoodsBean> goods;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public double getPayment() {
            return payment;
        }

        public void setPayment(double payment) {
            this.payment = payment;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * A goods line of the order being confirmed. It is separate from the GoodsBean classes
         * nested in other beans, so outside code must name it OrderBean.PorderBean.GoodsBean.
         */
        public static class GoodsBean implements Serializable {
            private String title;
            private String logo;
            /**
             * price and num are text here, while ChildsBean keeps its num as a double.
             */
            private String price;
            private String num;
            private String specs;
            private String type;
            /**
             * Child items under this goods line; null when none were set.
             */
            private List<ChildsBean> childs;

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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<ChildsBean> getChilds() {
                return childs;
            }

            public void setChilds(List<ChildsBean> childs) {
                this.childs = childs;
            }

            /**
             * A child item of a goods line: the same fields as its parent except type, with no
             * further nesting.
             */
            public static class ChildsBean implements Serializable {
                private String title;
                private String logo;
                private String price;
                /**
                 * A double, so values such as 1.5 fit; it is 0.0 when unset, while the parent
                 * keeps num as text.
                 */
                private double num;
                private String specs;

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

                public double getNum() {
                    return num;
                }

                public void setNum(double num) {
                    this.num = num;
                }

                public String getSpecs() {
                    return specs;
                }

                public void setSpecs(String specs) {
                    this.specs = specs;
                }
            }
        }
    }
}
