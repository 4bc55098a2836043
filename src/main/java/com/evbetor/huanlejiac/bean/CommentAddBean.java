/*
 * Carries a single CommentListBean.CommentsInfo on top of BaseBean; it stays null until setCmt is
 * called.
 */
package com.evbetor.huanlejiac.bean;

public class CommentAddBean extends BaseBean {

    private CommentListBean.CommentsInfo cmt;

    public CommentListBean.CommentsInfo getCmt() {
        return cmt;
    }

    public void setCmt(CommentListBean.CommentsInfo cmt) {
        this.cmt = cmt;
    }

}
