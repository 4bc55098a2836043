/*
 * Lists CatgsBean entries, each with id, name and a CatgDetailsBean holding four option lists. The
 * outer catgs and the inner CatgDetailsBean.catgs share a name but have different element types:
 * CatgsBean at the top, FilterSxBean.CategoryBean inside. A caller reaches a selected entry's
 * options through getCatgDetails(), which is null until set.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 商城分类及其筛选项
public class MallFirteBean extends BaseBean {
    private List<CatgsBean> catgs;

    public List<CatgsBean> getCatgs() {
        return catgs;
    }

    public void setCatgs(List<CatgsBean> catgs) {
        this.catgs = catgs;
    }

    /**
     * Implements Serializable, but CatgDetailsBean's lists hold FilterSxBean.CategoryBean, whose
     * own class decides whether it can be serialized.
     */
    public static class CatgsBean implements Serializable {
        private String id;
        private String name;
        /**
         * Null when not set, so getCatgDetails().getBrands() and similar chains need a null check
         * on this first.
         */
        private CatgDetailsBean catgDetails;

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

        public CatgDetailsBean getCatgDetails() {
            return catgDetails;
        }

        public void setCatgDetails(CatgDetailsBean catgDetails) {
            this.catgDetails = catgDetails;
        }

        //筛选项：类目、品牌、风格、区域，与筛选弹窗共用 FilterSxBean.CategoryBean
        public static class CatgDetailsBean implements Serializable {
            /**
             * Each of the four lists is null independently of the others, so one may be filled
             * while the rest are null.
             */
            private List<FilterSxBean.CategoryBean> catgs;
            private List<FilterSxBean.CategoryBean> brands;
            private List<FilterSxBean.CategoryBean> styles;
            private List<FilterSxBean.CategoryBean> area;

            public List<FilterSxBean.CategoryBean> getCatgs() {
                return catgs;
            }

            public void setCatgs(List<FilterSxBean.CategoryBean> catgs) {
                this.catgs = catgs;
            }

            public List<FilterSxBean.CategoryBean> getBrands() {
                return brands;
            }

            public void setBrands(List<FilterSxBean.CategoryBean> brands) {
                this.brands = brands;
            }

            public List<FilterSxBean.CategoryBean> getStyles() {
                return styles;
            }

            public void setStyles(List<FilterSxBean.CategoryBean> styles) {
                this.styles = styles;
            }

            public List<FilterSxBean.CategoryBean> getArea() {
                return area;
            }

            public void setArea(List<FilterSxBean.CategoryBean> area) {
                this.area = area;
            }
        }
    }
}
