/*
 * Carries a detail response for one content item: a like flag and a NewsInfoBean with text,
 * images, status codes, comment entries and a SumBean of counts. Values arrive as plain fields,
 * and two derived getters turn stored numbers into display-ready forms. getIsLike maps an integer
 * to a boolean, and SumBean.getLikeCount maps a count to a short label.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class TmtBean extends BaseBean {

    /**
     * Stored as an integer from the data; only the value 1 counts as liked.
     */
    private int isLike;
    /**
     * content :
     * cover :
     * id : 5
     * pagePic :
     * pubStatus : 2
     * status : 1
     * sum : {"cmts":0,"likes":0,"matId":"0","type":"zixun"}
     * title : 16
     * topStatus : 1
     */

    private NewsInfoBean newsInfo;


    /**
     * Returns true only for isLike == 1; 0, 2 or any negative value all give false, so a caller
     * cannot tell those apart after this call.
     */
    public boolean getIsLike() {
        return isLike == 1;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public NewsInfoBean getNewsInfo() {
        return newsInfo;
    }

    public void setNewsInfo(NewsInfoBean newsInfo) {
        this.newsInfo = newsInfo;
    }

    public static class NewsInfoBean {
        private String content;
        private String cover;
        private String createBy;
        private String createTime;
        private int id;
        private String pagePic;
        private int pubStatus;
        private int status;
        private SumBean sum;
        private String title;
        private int topStatus;
        /**
         * Comment entries reuse the ComsBean type from LogDetailsBean, so both beans share one
         * comment shape.
         */
        private List<LogDetailsBean.ZxlogBean.ComsBean> coms;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPagePic() {
            return pagePic;
        }

        public void setPagePic(String pagePic) {
            this.pagePic = pagePic;
        }

        public int getPubStatus() {
            return pubStatus;
        }

        public void setPubStatus(int pubStatus) {
            this.pubStatus = pubStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public SumBean getSum() {
            return sum;
        }

        public void setSum(SumBean sum) {
            this.sum = sum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public void setTopStatus(int topStatus) {
            this.topStatus = topStatus;
        }

        public List<LogDetailsBean.ZxlogBean.ComsBean> getComs() {
            return coms;
        }

        public void setComs(List<LogDetailsBean.ZxlogBean.ComsBean> coms) {
            this.coms = coms;
        }

        /**
         * Counts attached to the item. likeCount is separate from likes: its getter formats it as
         * text, while likes is returned as a raw int.
         */
        public static class SumBean {
            /**
             * cmts : 0
             * likes : 0
             * matId : 0
             * type : zixun
             */
            private int likeCount;
            private int cmts;
            private int likes;
            private String matId;
            private String type;

            /**
             * Picks a label by range: exactly 1000 gives "1k", above 1000 gives "1k+", zero or
             * below gives a fixed placeholder word, and anything from 1 to 999 becomes its decimal
             * string, for example 42 gives "42". The equality test runs before the greater-than
             * test, so 1000 itself is never shown as "1k+".
             */
            public String getLikeCount() {
                return likeCount==1000?"1k":likeCount>1000?"1k+":likeCount<=0?"点赞":"" + likeCount;
            }

            /**
             * Takes the raw number; formatting happens only on read.
             */
            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public int getCmts() {
                return cmts;
            }

            public void setCmts(int cmts) {
                this.cmts = cmts;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public String getMatId() {
                return matId;
            }

            public void setMatId(String matId) {
                this.matId = matId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
