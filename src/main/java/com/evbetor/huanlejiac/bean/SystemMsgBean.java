/*
 * System message response: a list of messages, each with id, title, content, creation time and a
 * read status, all plain fields filled by the parser.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 系统消息
public class SystemMsgBean extends BaseBean {
    /**
     * Null when the response has no msgList key.
     */
    private List<MsgListInfo> msgList;

    public List<MsgListInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgListInfo> msgList) {
        this.msgList = msgList;
    }

    /**
     * A missing status parses as 0, so a message that omits it counts as unread.
     */
    public static class MsgListInfo implements Serializable {
        /**
         * The id is a string, so compare it with equals, not ==.
         */
        private String msgId;
        private String title;
        private String content;
        /**
         * Kept as the string received; no date format is parsed here.
         */
        private String createTime;
        // 0 = 未读
        private int status;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
