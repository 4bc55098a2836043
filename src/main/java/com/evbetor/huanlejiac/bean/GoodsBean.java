/*
 * Carries a list of goods entries on top of BaseBean, each with identity, display title, image and
 * two price strings. Prices stay as strings, so any comparison or arithmetic on them needs parsing
 * by the caller.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 商品列表
public class GoodsBean extends BaseBean {
    /**
     * Null until set, so a reader that iterates it must handle null as well as an empty list.
     */
    private List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Each field is a plain string with no parsing or validation. Price and allPrice are kept as
     * given, and no code here relates one to the other.
     */
    public static class GoodsListBean implements Serializable {
        private String id;
        private String titile;
        private String logo;
        private String price;
        private String allPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitile() {
            return titile;
        }

        public void setTitile(String titile) {
            this.titile = titile;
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

        public String getAllPrice() {
            return allPrice;
        }

        public void setAllPrice(String allPrice) {
            this.allPrice = allPrice;
        }
    }
}
