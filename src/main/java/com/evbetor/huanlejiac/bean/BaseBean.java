/*
 * Every response bean extends this to share the server status fields, and list responses also use
 * it to track paging on the client. A list screen calls initPage on refresh, getAutoPage for the
 * page number of each load-more request, and setLoadMoreComplete(true) once that page has arrived.
 */
package com.evbetor.huanlejiac.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的公共外壳：errorCode/errorMsg/errInfoList，加上客户端自己的分页状态。
 */
public class BaseBean implements Serializable {
    private String errorCode;
    private String errorMsg;
    private List<ErrInfoListBean> errInfoList;
    private String finishStatus;
    private String signDetailId;
    /**
     * Requested page size; 10 unless a caller changes it.
     */
    private int pageSize = 10;
    //客户端分页：当前已加载的页，上一次加载是否完成
    private int page = 1;
    private boolean loadMoreComplete = true;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<ErrInfoListBean> getErrInfoList() {
        return errInfoList;
    }

    public void setErrInfoList(List<ErrInfoListBean> errInfoList) {
        this.errInfoList = errInfoList;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getSignDetailId() {
        return signDetailId;
    }

    public void setSignDetailId(String signDetailId) {
        this.signDetailId = signDetailId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 刷新后回到第一页
     */
    public void initPage() {
        page = 1;
        loadMoreComplete = true;
    }

    /**
     * 下一次要请求的页码：上一页加载完成才前进，失败后重试同一页
     */
    @JSONField(serialize = false, deserialize = false)
    public int getAutoPage() {
        // Example: after initPage, page is 1. The first call moves it to 2 and clears the flag, so
        // a failed request retried with another call gets 2 again; after
        // setLoadMoreComplete(true), the next call returns 3. The annotation keeps fastjson from
        // treating this getter as a property, since reading it would advance the page.
        if (loadMoreComplete) {
            page++;
            loadMoreComplete = false;
        }
        return page;
    }

    public void setLoadMoreComplete(boolean loadMoreComplete) {
        this.loadMoreComplete = loadMoreComplete;
    }

    /**
     * 列表类响应在子类中覆盖（如 SearchResultBean），这里没有列表
     */
    public List<?> getList() {
        // AddressListBean and CouponListBean redeclare this with a typed list; any other subclass
        // inherits this null, so callers check for null first.
        return null;
    }

    public static class ErrInfoListBean implements Serializable {
        private String errorCode;
        private String errorDesc;

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorDesc() {
            return errorDesc;
        }

        public void setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
        }
    }

    public static class BaseInfo implements Serializable {
    }
}
