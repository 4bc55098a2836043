/*
 * Parses the favourite-goods response into a list whose entries each wrap one MallGoodsBean under
 * mallGoods. The nesting follows the response, so an item title is read as
 * getMallList().get(i).getMallGoods().getTitle(). mallGoods is null for any entry that lacks it.
 */
package com.evbetor.huanlejiac.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

// 收藏的商品
public class CollectGoodsBean extends BaseBean {
    private List<MallListBean> mallList;

    public List<MallListBean> getMallList() {
        return mallList;
    }

    public void setMallList(List<MallListBean> mallList) {
        this.mallList = mallList;
    }

    public static class MallListBean implements Serializable {
        private MallGoodsBean mallGoods;

        public MallGoodsBean getMallGoods() {
            return mallGoods;
        }

        public void setMallGoods(MallGoodsBean mallGoods) {
            this.mallGoods = mallGoods;
        }

        public static class MallGoodsBean implements Serializable {
            private String id;
            /**
             * Pins the JSON key to gId, so it does not depend on how the getGId and setGId
             * accessor names are turned into a property name.
             */
            @JSONField(name = "gId")
            private String gId;
            private String title;
            private String logo;
            private String price;
            /**
             * price and allPrice are separate strings; nothing here parses them or derives one
             * from the other.
             */
            private String allPrice;
            /**
             * Selection flag exposed through isCheck and setCheck; false for every freshly parsed
             * item.
             */
            private boolean isCheck;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGId() {
                return gId;
            }

            public void setGId(String gId) {
                this.gId = gId;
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

            public String getAllPrice() {
                return allPrice;
            }

            public void setAllPrice(String allPrice) {
                this.allPrice = allPrice;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }
        }
    }
}
