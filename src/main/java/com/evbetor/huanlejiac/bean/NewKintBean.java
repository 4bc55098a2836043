package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 订单中套餐的商品
public class NewKintBean extends BaseBean {
    private List<NewGoodsBean> newGoods;

    public List<NewGoodsBean> getNewGoods() {
        return newGoods;
    }

    public void setNewGoods(List<NewGoodsBean> newGoods) {
        this.newGoods = newGoods;
    }

    public static class NewGoodsBean implements Serializable {
        private String title;
        private String logo;
        private String price;
        private double num;
        private String spec;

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

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }
    }
}
