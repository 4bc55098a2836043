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

    public static class CatgsBean implements Serializable {
        private String id;
        private String name;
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

        public static class CatgDetailsBean implements Serializable {
            private List<CatgBean> catgs;
            private List<BrandBean> brands;
            private List<StyleBean> styles;
            private List<AreaBean> area;

            public List<CatgBean> getCatgs() {
                return catgs;
            }

            public void setCatgs(List<CatgBean> catgs) {
                this.catgs = catgs;
            }

            public List<BrandBean> getBrands() {
                return brands;
            }

            public void setBrands(List<BrandBean> brands) {
                this.brands = brands;
            }

            public List<StyleBean> getStyles() {
                return styles;
            }

            public void setStyles(List<StyleBean> styles) {
                this.styles = styles;
            }

            public List<AreaBean> getArea() {
                return area;
            }

            public void setArea(List<AreaBean> area) {
                this.area = area;
            }

            public static class CatgBean implements Serializable {
                private String id;
                private String name;
                private String pid;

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
            }

            public static class BrandBean implements Serializable {
                private String id;
                private String name;
                private String brandLogo;
                private String createTime;
                private String desc;
                private String isHot;
                private String letter;
                private String no;
                private String seq;
                private String status;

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

                public String getBrandLogo() {
                    return brandLogo;
                }

                public void setBrandLogo(String brandLogo) {
                    this.brandLogo = brandLogo;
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

                public String getIsHot() {
                    return isHot;
                }

                public void setIsHot(String isHot) {
                    this.isHot = isHot;
                }

                public String getLetter() {
                    return letter;
                }

                public void setLetter(String letter) {
                    this.letter = letter;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getSeq() {
                    return seq;
                }

                public void setSeq(String seq) {
                    this.seq = seq;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }

            public static class StyleBean implements Serializable {
                private String id;
                private String name;
                private String createTime;
                private String status;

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

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }

            public static class AreaBean implements Serializable {
                private String id;
                private String name;
                private String pid;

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
            }
        }
    }
}
