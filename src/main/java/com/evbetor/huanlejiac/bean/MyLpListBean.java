/*
 * Wraps a list of FindByListBean entries on top of BaseBean, each with lpName, bedRoom and livRoom
 * strings. The list is null until set and keeps the order it was given in.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 我的楼盘
public class MyLpListBean extends BaseBean {
    private List<FindByListBean> findByList;

    public List<FindByListBean> getFindByList() {
        return findByList;
    }

    public void setFindByList(List<FindByListBean> findByList) {
        this.findByList = findByList;
    }

    /**
     * Unlike LpFamilyBean.HouseListBean, this entry has lpName but no area or pic. Code that shows
     * either kind of layout cannot treat the two as one type.
     */
    public static class FindByListBean implements Serializable {
        private String id;
        private String lpName;
        private String bedRoom;
        private String livRoom;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLpName() {
            return lpName;
        }

        public void setLpName(String lpName) {
            this.lpName = lpName;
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
