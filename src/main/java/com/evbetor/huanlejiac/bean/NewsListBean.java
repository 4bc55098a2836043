/*
 * Holds a news list: one list of entries, each with id, title, cover picture, creation time and a
 * top flag, all behind plain getters and setters.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 行业资讯列表
public class NewsListBean extends BaseBean {
    /**
     * Null until set; getList returns this list itself.
     */
    private List<NewsListInfo> list;

    public List<NewsListInfo> getList() {
        return list;
    }

    public void setList(List<NewsListInfo> list) {
        this.list = list;
    }

    public static class NewsListInfo implements Serializable {
        private String id;
        private String title;
        private String cover;
        /**
         * createTime is text and is not parsed here, so ordering by it is by string unless the
         * caller converts it first.
         */
        private String createTime;
        /**
         * Defaults to false. Its getter is named getTopStatus rather than isTopStatus.
         */
        private boolean topStatus;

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

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean getTopStatus() {
            return topStatus;
        }

        public void setTopStatus(boolean topStatus) {
            this.topStatus = topStatus;
        }
    }
}
