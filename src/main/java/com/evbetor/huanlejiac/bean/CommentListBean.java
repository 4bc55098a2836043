/*
 * Parses a comment list. Each entry holds the comment text, the author's id and nickname, and the
 * author's VIP state as both a level string and a boolean status.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 评论列表
public class CommentListBean extends BaseBean {
    private List<CommentsInfo> comments;

    public List<CommentsInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentsInfo> comments) {
        this.comments = comments;
    }

    public static class CommentsInfo implements Serializable {
        private String id;
        private String userId;
        private String nickName;
        private String comment;
        // "non" / "common" / "svip"
        private String vipLevel;
        /**
         * Kept apart from vipLevel; getVipStatus returns false when the key is missing, whatever
         * vipLevel holds.
         */
        private boolean vipStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
        }

        public boolean getVipStatus() {
            return vipStatus;
        }

        public void setVipStatus(boolean vipStatus) {
            this.vipStatus = vipStatus;
        }
    }
}
