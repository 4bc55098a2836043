/*
 * Holds three independent filter option lists for goods screening: brands, catg entries and
 * styles. Only brand entries carry selection state, so choices are marked on BrandListBean objects
 * in place. Catg and style entries have no field for a choice. Each list is null until set.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 商品筛选条件：品牌、品类、风格
public class GoodsScreenBean extends BaseBean {
    /**
     * Each list keeps the order it was given in. No sorting or de-duplication happens here.
     */
    private List<BrandListBean> brandList;
    private List<CatgListBean> catgList;
    private List<StyleListBean> styleList;

    public List<BrandListBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandListBean> brandList) {
        this.brandList = brandList;
    }

    public List<CatgListBean> getCatgList() {
        return catgList;
    }

    public void setCatgList(List<CatgListBean> catgList) {
        this.catgList = catgList;
    }

    public List<StyleListBean> getStyleList() {
        return styleList;
    }

    public void setStyleList(List<StyleListBean> styleList) {
        this.styleList = styleList;
    }

    public static class BrandListBean implements Serializable {
        private String id;
        private String name;
        /**
         * Selection flag, false by default. With the isCheck()/setCheck pair, JavaBean-style tools
         * see this property as check, not isCheck.
         */
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Changes the entry object itself, so every holder of the same list sees the new state.
         */
        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    /**
     * Carries both id/name and pid/cid/cname. Nothing here links these fields, so which ones are
     * filled depends on whoever supplies the data.
     */
    public static class CatgListBean implements Serializable {
        private String id;
        private String name;
        private String pid;
        private String cid;
        private String cname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }

    /**
     * Holds only id and name. Two entries with equal ids are still distinct objects, because
     * equals is not overridden.
     */
    public static class StyleListBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
