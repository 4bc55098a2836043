/*
 * Holds one log detail: a like flag and a ZxlogBean with header data, comments, a list of dated
 * zxplan entries and a like sum. The like flag is written as an int but read as a boolean. SumBean
 * keeps the like count twice, as an int and as a string, and the string changes only through its
 * own setter.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 装修日志详情
public class LogDetailsBean extends BaseBean {
    // 1 = 已点赞
    private int isLike;
    private ZxlogBean zxlog;

    /**
     * Stores the raw int. Only getIsLike() interprets it.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public ZxlogBean getZxlog() {
        return zxlog;
    }

    public void setZxlog(ZxlogBean zxlog) {
        this.zxlog = zxlog;
    }

    /**
     * True only when the stored value is exactly 1. For example, 1 gives true, while 0, 2 or -1
     * give false.
     */
    public boolean getIsLike() {
        return isLike == 1;
    }

    /**
     * Header fields are plain strings. Coms, zxplan and sum are null until set, so a screen
     * showing an empty log must check each one.
     */
    public static class ZxlogBean implements Serializable {
        private String id;
        private String title;
        private String logo;
        private String panoLogo;
        private String shareUrl;
        private String createTime;
        private String designer;
        private String buildStatus;
        /**
         * The element type is the empty ComsBean subclass, so a list of plain CommentsInfo objects
         * cannot be assigned here without converting it.
         */
        private List<ComsBean> coms;
        private List<ZxplanBean> zxplan;
        private SumBean sum;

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

        public String getPanoLogo() {
            return panoLogo;
        }

        public void setPanoLogo(String panoLogo) {
            this.panoLogo = panoLogo;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDesigner() {
            return designer;
        }

        public void setDesigner(String designer) {
            this.designer = designer;
        }

        public String getBuildStatus() {
            return buildStatus;
        }

        public void setBuildStatus(String buildStatus) {
            this.buildStatus = buildStatus;
        }

        public List<ComsBean> getComs() {
            return coms;
        }

        public void setComs(List<ComsBean> coms) {
            this.coms = coms;
        }

        public List<ZxplanBean> getZxplan() {
            return zxplan;
        }

        public void setZxplan(List<ZxplanBean> zxplan) {
            this.zxplan = zxplan;
        }

        public SumBean getSum() {
            return sum;
        }

        public void setSum(SumBean sum) {
            this.sum = sum;
        }

        //日志的评论，与方案评论同一结构
        public static class ComsBean extends CommentListBean.CommentsInfo {
        }

        /**
         * One dated entry. Pics holds several images in one string, so a caller must split it.
         * Splitting an empty string gives one empty element, not an empty array.
         */
        public static class ZxplanBean implements Serializable {
            private String id;
            private String content;
            // yyyy-MM-dd
            private String dayTime;
            private String panoLogo;
            // 逗号分隔的图片地址
            private String pics;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDayTime() {
                return dayTime;
            }

            public void setDayTime(String dayTime) {
                this.dayTime = dayTime;
            }

            public String getPanoLogo() {
                return panoLogo;
            }

            public void setPanoLogo(String panoLogo) {
                this.panoLogo = panoLogo;
            }

            public String getPics() {
                return pics;
            }

            public void setPics(String pics) {
                this.pics = pics;
            }
        }

        /**
         * When a like is toggled, both setLikes and setLikeCount must be called to keep the number
         * and its text equal. For example, going from 5 to 6 likes takes setLikes(6) and then
         * setLikeCount(6).
         */
        public static class SumBean implements Serializable {
            /**
             * Raw like number, 0 by default. setLikes does not touch likeCount.
             */
            private int likes;
            // 显示用，由 likes 同步
            private String likeCount;

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public String getLikeCount() {
                return likeCount;
            }

            /**
             * Takes an int and stores its decimal text: 12 becomes "12" and -3 becomes "-3". The
             * getter therefore returns a String while the setter takes an int, and likeCount stays
             * null until this is called.
             */
            public void setLikeCount(int likeCount) {
                this.likeCount = String.valueOf(likeCount);
            }
        }
    }
}
