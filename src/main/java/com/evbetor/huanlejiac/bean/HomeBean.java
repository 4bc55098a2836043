/*
 * Gathers the home screen's content into four lists on top of BaseBean: MallLpBean entries, news
 * items, MallProgModel entries and banner materials. MallProgModel nests a MallHouseBean and
 * reuses MallLpBean, so one type describes both a top-level mallLp entry and the one a prog entry
 * belongs to. Each list and nested object is null until set, and nothing here fills or validates
 * them. Price, area and room values are all strings.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 首页
public class HomeBean extends BaseBean {
    private List<MallLpBean> mallLp;
    private List<MallNewsModel> mallNewsModel;
    /**
     * The field names progList and materialList differ from their element types, MallProgModel and
     * MallMaterialModel. Accessor-based mapping uses the property names, not the type names.
     */
    private List<MallProgModel> progList;
    private List<MallMaterialModel> materialList;

    public List<MallLpBean> getMallLp() {
        return mallLp;
    }

    public void setMallLp(List<MallLpBean> mallLp) {
        this.mallLp = mallLp;
    }

    public List<MallNewsModel> getMallNewsModel() {
        return mallNewsModel;
    }

    public void setMallNewsModel(List<MallNewsModel> mallNewsModel) {
        this.mallNewsModel = mallNewsModel;
    }

    public List<MallProgModel> getProgList() {
        return progList;
    }

    public void setProgList(List<MallProgModel> progList) {
        this.progList = progList;
    }

    public List<MallMaterialModel> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MallMaterialModel> materialList) {
        this.materialList = materialList;
    }

    /**
     * One MallLpBean entry: a name, two images (logo and hotLogo) and a prov/city/dist/addr
     * location. All fields except isHot are plain strings, so a full address is built by the
     * caller joining the four parts.
     */
    public static class MallLpBean implements Serializable {
        private String id;
        private String name;
        private String logo;
        /**
         * A separate image from logo. Nothing here chooses between the two based on isHot.
         */
        private String hotLogo;
        /**
         * Exposed through getIsHot()/setIsHot(), so accessor-based tools see the property as
         * isHot. Defaults to false.
         */
        private boolean isHot;
        private String prov;
        private String city;
        private String dist;
        private String addr;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getHotLogo() {
            return hotLogo;
        }

        public void setHotLogo(String hotLogo) {
            this.hotLogo = hotLogo;
        }

        public boolean getIsHot() {
            return isHot;
        }

        public void setIsHot(boolean isHot) {
            this.isHot = isHot;
        }

        public String getProv() {
            return prov;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDist() {
            return dist;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }

    // 轮播图：link 为 JSON 字符串
    public static class MallMaterialModel implements Serializable {
        /**
         * This class stores link untouched. Parsing it, and any failure on malformed text, happens
         * wherever it is read.
         */
        private String logo;
        private String link;
        /**
         * Free text here. No values are listed or checked.
         */
        private String linkType;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }
    }

    public static class MallNewsModel implements Serializable {
        /**
         * News entries have no id field, so two items are told apart only by their other fields or
         * their position in the list.
         */
        private String title;
        private String content;
        /**
         * Stays a string with no format enforced here. Sorting by it is textual unless the caller
         * parses it.
         */
        private String createTime;
        private String pagePic;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPagePic() {
            return pagePic;
        }

        public void setPagePic(String pagePic) {
            this.pagePic = pagePic;
        }
    }

    public static class MallProgModel implements Serializable {
        private String id;
        private String no;
        private String title;
        private String logo;
        /**
         * Stored as given, like hotStatus below, with no fixed set of values and no validation.
         */
        private String style;
        // "design" / "news"
        private String type;
        /**
         * A String, unlike MallLpBean's boolean isHot. No code links the two.
         */
        private String hotStatus;
        /**
         * allPrice and goodsPrice are independent strings. No code here computes one from the
         * other.
         */
        private String allPrice;
        private String goodsPrice;
        /**
         * Both nested types implement Serializable, so every field of MallProgModel is either a
         * String or a Serializable type.
         */
        private MallHouseBean mallHouse;
        // 所属楼盘，只读 name
        private MallLpBean mallLp;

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

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getHotStatus() {
            return hotStatus;
        }

        public void setHotStatus(String hotStatus) {
            this.hotStatus = hotStatus;
        }

        public String getAllPrice() {
            return allPrice;
        }

        public void setAllPrice(String allPrice) {
            this.allPrice = allPrice;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public MallHouseBean getMallHouse() {
            return mallHouse;
        }

        public void setMallHouse(MallHouseBean mallHouse) {
            this.mallHouse = mallHouse;
        }

        public MallLpBean getMallLp() {
            return mallLp;
        }

        public void setMallLp(MallLpBean mallLp) {
            this.mallLp = mallLp;
        }

        /**
         * Layout for a prog entry: area, bedRoom and livRoom, each kept as a string. An empty or
         * non-numeric value only shows up where it is parsed.
         */
        public static class MallHouseBean implements Serializable {
            private String area;
            private String bedRoom;
            private String livRoom;

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getBedRoom() {
                return bedRoom;
            }

            public void setBedRoom(String bedRoom) {
                this.bedRoom = bedRoom;
            }

            public String getLivRoom() {
                return livRoom;
            }

            public void setLivRoom(String livRoom) {
                this.livRoom = livRoom;
            }
        }
    }
}
