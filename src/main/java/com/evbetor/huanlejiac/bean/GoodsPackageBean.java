/*
 * Lists the goods held in a package, each with title, image, price string, quantity and spec.
 * Inside this file the name GoodsBean resolves to the nested class below, not to the package-level
 * GoodsBean, so the goods list holds these nested entries.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 套餐内商品
public class GoodsPackageBean extends BaseBean {
    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public static class GoodsBean implements Serializable {
        private String title;
        private String logo;
        private String price;
        /**
         * A double, unlike the string prices. An unset value reads as 0.0, so zero cannot be told
         * apart from missing.
         */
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
