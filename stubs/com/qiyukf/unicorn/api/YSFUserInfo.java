// Stand-in for the Qiyu SDK user info (YSFUserInfo).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON 数组，每项 key/value/index/label */
    public String data;
}
