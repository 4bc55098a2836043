/*
 * Wraps a list of HouseListBean layouts on top of BaseBean. Each layout has a name, a picture
 * address, and area, bedRoom and livRoom strings. These match the trio in HomeBean's
 * MallHouseBean, but the two classes are separate and nothing converts between them.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 楼盘户型
public class LpFamilyBean extends BaseBean {
    private List<HouseListBean> houseList;

    public List<HouseListBean> getHouseList() {
        return houseList;
    }

    public void setHouseList(List<HouseListBean> houseList) {
        this.houseList = houseList;
    }

    public static class HouseListBean implements Serializable {
        private String id;
        private String name;
        private String pic;
        /**
         * Area, bedRoom and livRoom stay strings, so a missing or non-numeric value only fails
         * where a caller parses it.
         */
        private String area;
        private String bedRoom;
        private String livRoom;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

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
