/*
 * Renovation log list response: each entry has an id, title, logo, creation time and an isTop
 * flag, all plain fields filled by the parser.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 装修日志列表
public class ZxLogListBean extends BaseBean {
    /**
     * Null when the response omits the key.
     */
    private List<ZxLogListInfo> list;

    public List<ZxLogListInfo> getList() {
        return list;
    }

    public void setList(List<ZxLogListInfo> list) {
        this.list = list;
    }

    public static class ZxLogListInfo implements Serializable {
        private String id;
        private String title;
        private String logo;
        /**
         * Kept as the string received; no date is parsed here.
         */
        private String createTime;
        /**
         * A missing isTop reads as false.
         */
        private boolean isTop;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * With getIsTop/setIsTop as accessors, JavaBeans rules give the property name isTop, which
         * matches the field and the key.
         */
        public boolean getIsTop() {
            return isTop;
        }

        public void setIsTop(boolean isTop) {
            this.isTop = isTop;
        }
    }
}
