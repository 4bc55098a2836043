/*
 * Describes one goods record as a tree of plain holders. The outer object carries a GoodsInfoBean
 * and a list of HomeBean.MallProgModel items, and each GoodsInfoBean carries a list of DetailBean
 * entries. Accessors only store and return fields, with no checks or conversion, so a null field
 * or an empty list passes through exactly as set. Prices, sizes and ids are held as text, while
 * the category levels, the GoodsInfoBean sold count, the status values, stock and the collect flag
 * are ints. The toString methods nest, so printing the outer object prints the goods record and
 * every detail entry.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class GoodDetailBean extends BaseBean {


    /**
     * Prints only goodsInfo. tjProg is left out, so its contents never show in this string.
     */
    @Override
    public String toString() {
        return "GoodDetailBean{" +
                "goodsInfo=" + goodsInfo +
                '}';
    }


    /**
     * List of HomeBean.MallProgModel items held beside the goods record. setTjProg keeps the
     * caller's list reference, so later changes to that list are seen through getTjProg.
     */
    private List<HomeBean.MallProgModel> tjProg;
    /**
     * Main record for the goods. It stays null until setGoodsInfo is called, and the outer
     * toString then prints it as null.
     */
    private GoodsInfoBean goodsInfo;

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public List<HomeBean.MallProgModel> getTjProg() {
        return tjProg;
    }

    public void setTjProg(List<HomeBean.MallProgModel> tjProg) {
        this.tjProg = tjProg;
    }

    /**
     * Flat holder for one goods record and its detail entries. It extends BaseBean.BaseInfo, whose
     * members are not touched in this class.
     */
    public static class GoodsInfoBean extends BaseBean.BaseInfo {

        private String bName;
        private String brandId;
        /**
         * The three category levels are ints that default to 0 when never set. Only the first
         * level has a matching name field, catg1Name.
         */
        private int catg1;
        private String catg1Name;
        private int catg2;
        private int catg3;
        private String createTime;
        private String desc;
        /**
         * allDct and partDct are kept as text, like the price fields below, so any arithmetic on
         * them needs parsing first.
         */
        private String allDct;
        private String partDct;
        private String gdId;
        private String id;
        /**
         * Collect flag kept as an int that starts at 0. setIsCollect does no range check, so any
         * other value is stored as given.
         */
        private int isCollect=0;
        private String keyWord;
        private String logo;
        private String mfrId;
        /**
         * The four price bounds are strings, so they order as text unless parsed; for example,
         * "9.5" sorts after "10" in a plain string compare because '9' comes after '1'.
         */
        private String maxPrice;
        private String minPrice;
        private String maxDisPrice;
        private String minDisPrice;
        private String mfrAddr;
        private String pics;
        private String pmodel;
        private String pubTime;
        private String qwypId;
        /**
         * The sold count here is an int, while each DetailBean keeps its own sold value as a
         * String.
         */
        private int sold;
        private String source;
        private String specs;
        private int status;
        private String styleId;
        /**
         * The field and its accessors use the spelling titile, so callers reach it only through
         * getTitile and setTitile.
         */
        private String titile;
        /**
         * Detail entries for this goods record. The list is null until set, and the getter hands
         * back the stored list itself.
         */
        private List<DetailBean> detail;

        public String getCatg1Name() {
            return catg1Name;
        }

        public void setCatg1Name(String catg1Name) {
            this.catg1Name = catg1Name;
        }

        public String getAllDct() {
            return allDct;
        }

        public void setAllDct(String allDct) {
            this.allDct = allDct;
        }

        public String getPartDct() {
            return partDct;
        }

        public void setPartDct(String partDct) {
            this.partDct = partDct;
        }

        public String getMfrAddr() {
            return mfrAddr;
        }

        public void setMfrAddr(String mfrAddr) {
            this.mfrAddr = mfrAddr;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getMaxDisPrice() {
            return maxDisPrice;
        }

        public void setMaxDisPrice(String maxDisPrice) {
            this.maxDisPrice = maxDisPrice;
        }

        public String getMinDisPrice() {
            return minDisPrice;
        }

        public void setMinDisPrice(String minDisPrice) {
            this.minDisPrice = minDisPrice;
        }

        /**
         * The accessors for bName keep a lowercase b after get and set, so callers must use
         * getbName and setbName.
         */
        public String getbName() {
            return bName;
        }

        public void setbName(String bName) {
            this.bName = bName;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public int getCatg1() {
            return catg1;
        }

        public void setCatg1(int catg1) {
            this.catg1 = catg1;
        }

        public int getCatg2() {
            return catg2;
        }

        public void setCatg2(int catg2) {
            this.catg2 = catg2;
        }

        public int getCatg3() {
            return catg3;
        }

        public void setCatg3(int catg3) {
            this.catg3 = catg3;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getGdId() {
            return gdId;
        }

        public void setGdId(String gdId) {
            this.gdId = gdId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the raw int as stored, not a boolean; it is 0 unless set.
         */
        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getMfrId() {
            return mfrId;
        }

        public void setMfrId(String mfrId) {
            this.mfrId = mfrId;
        }


        /**
         * pics is one String, not a list, so any split into several pictures happens outside this
         * class.
         */
        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        public String getPmodel() {
            return pmodel;
        }

        public void setPmodel(String pmodel) {
            this.pmodel = pmodel;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getQwypId() {
            return qwypId;
        }

        public void setQwypId(String qwypId) {
            this.qwypId = qwypId;
        }

        public int getSold() {
            return sold;
        }

        public void setSold(int sold) {
            this.sold = sold;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        /**
         * status is an int that defaults to 0, and this class gives no meaning to its values.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStyleId() {
            return styleId;
        }

        public void setStyleId(String styleId) {
            this.styleId = styleId;
        }

        public String getTitile() {
            return titile;
        }

        public void setTitile(String titile) {
            this.titile = titile;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * Lists most fields, but leaves out catg1Name, allDct and partDct. The detail list is
         * printed through List's toString, which calls each DetailBean's own toString.
         */
        @Override
        public String toString() {
            return "GoodsInfoBean{" +
                    "bName='" + bName + '\'' +
                    ", brandId='" + brandId + '\'' +
                    ", catg1=" + catg1 +
                    ", catg2=" + catg2 +
                    ", catg3=" + catg3 +
                    ", createTime='" + createTime + '\'' +
                    ", desc='" + desc + '\'' +
                    ", gdId='" + gdId + '\'' +
                    ", id='" + id + '\'' +
                    ", isCollect=" + isCollect +
                    ", keyWord='" + keyWord + '\'' +
                    ", logo='" + logo + '\'' +
                    ", mfrId='" + mfrId + '\'' +
                    ", pics='" + pics + '\'' +
                    ", pmodel='" + pmodel + '\'' +
                    ", pubTime='" + pubTime + '\'' +
                    ", qwypId='" + qwypId + '\'' +
                    ", sold=" + sold +
                    ", source='" + source + '\'' +
                    ", specs='" + specs + '\'' +
                    ", status=" + status +
                    ", styleId='" + styleId + '\'' +
                    ", titile='" + titile + '\'' +
                    ", maxPrice='" + maxPrice + '\'' +
                    ", minPrice='" + minPrice + '\'' +
                    ", maxDisPrice='" + maxDisPrice + '\'' +
                    ", minDisPrice='" + minDisPrice + '\'' +
                    ", mfrAddr='" + mfrAddr + '\'' +
                    ", detail=" + detail +
                    '}';
        }

        /**
         * One entry under a goods record, holding its own ids, price values, sizes and stock.
         * Every value except status and stock is text.
         */
        public static class DetailBean extends BaseBean.BaseInfo {

            private String describe;
            private String gId;
            private String id;
            private String no;
            private String pmodel;
            /**
             * price, disRate, disPrice, allPrice and partPrice are all strings, so each keeps
             * whatever text it was set with, including null.
             */
            private String price;
            private String disRate;
            private String disPrice;
            private String allPrice;
            private String partPrice;
            /**
             * height, length and width are stored as text, with no unit handling in this class.
             */
            private String height;
            private String length;
            private String width;
            private String pubTime;
            private String qwypId;
            private String service;
            private String sold;
            private String source;
            private String specs;
            private int status;
            private int stock;

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            /**
             * getgId and setgId here, and getGId and setGId below, all read or write the same gId
             * field, so a value set through one pair is returned by the other.
             */
            public String getgId() {
                return gId;
            }

            public void setgId(String gId) {
                this.gId = gId;
            }

            public String getAllPrice() {
                return allPrice;
            }

            public void setAllPrice(String allPrice) {
                this.allPrice = allPrice;
            }

            public String getPartPrice() {
                return partPrice;
            }

            public void setPartPrice(String partPrice) {
                this.partPrice = partPrice;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getLength() {
                return length;
            }

            public void setLength(String length) {
                this.length = length;
            }

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getDisRate() {
                return disRate;
            }

            public void setDisRate(String disRate) {
                this.disRate = disRate;
            }

            public String getDisPrice() {
                return disPrice;
            }

            public void setDisPrice(String disPrice) {
                this.disPrice = disPrice;
            }

            public String getGId() {
                return gId;
            }

            public void setGId(String gId) {
                this.gId = gId;
            }

            /**
             * This id belongs to the entry and is separate from GoodsInfoBean.id; no code here
             * links the two.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getPmodel() {
                return pmodel;
            }

            public void setPmodel(String pmodel) {
                this.pmodel = pmodel;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPubTime() {
                return pubTime;
            }

            public void setPubTime(String pubTime) {
                this.pubTime = pubTime;
            }

            public String getQwypId() {
                return qwypId;
            }

            public void setQwypId(String qwypId) {
                this.qwypId = qwypId;
            }

            public String getService() {
                return service;
            }

            public void setService(String service) {
                this.service = service;
            }

            /**
             * Returns sold as a String, unlike the int sold count on GoodsInfoBean.
             */
            public String getSold() {
                return sold;
            }

            public void setSold(String sold) {
                this.sold = sold;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getSpecs() {
                return specs;
            }

            public void setSpecs(String specs) {
                this.specs = specs;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * stock is an int that defaults to 0 when never set, so a 0 here cannot tell an empty
             * stock from a value that was never given.
             */
            public int getStock() {
                return stock;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            /**
             * Prints every field of the entry. status and stock appear as bare numbers, the text
             * fields appear in single quotes, and a null field prints as null.
             */
            @Override
            public String toString() {
                return "DetailBean{" +
                        "describe='" + describe + '\'' +
                        ", gId='" + gId + '\'' +
                        ", id='" + id + '\'' +
                        ", no='" + no + '\'' +
                        ", pmodel='" + pmodel + '\'' +
                        ", price='" + price + '\'' +
                        ", pubTime='" + pubTime + '\'' +
                        ", qwypId='" + qwypId + '\'' +
                        ", service='" + service + '\'' +
                        ", sold='" + sold + '\'' +
                        ", source='" + source + '\'' +
                        ", specs='" + specs + '\'' +
                        ", status=" + status +
                        ", stock=" + stock +
                        ", disRate='" + disRate + '\'' +
                        ", disPrice='" + disPrice + '\'' +
                        ", height='" + height + '\'' +
                        ", length='" + length + '\'' +
                        ", width='" + width + '\'' +
                        ", allPrice='" + allPrice + '\'' +
                        ", partPrice='" + partPrice + '\'' +
                        '}';
            }
        }
    }
}
