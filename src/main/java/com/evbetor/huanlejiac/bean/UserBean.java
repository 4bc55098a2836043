/*
 * Login response: the session key plus a MalluserBean with the user's profile, membership values
 * and counters. The classes only hold values, and code elsewhere reads them through the getters.
 * Ints parse as 0 and booleans as false when their keys are missing, so an absent flag reads the
 * same as a false one.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;

/**
 * 登录返回：sessionKey 与用户信息
 */
public class UserBean extends BaseBean {
    /**
     * Null when the response omits it.
     */
    private String sessionKey;
    /**
     * Null when the response has no malluser object, so check it before reading its fields.
     */
    private MalluserBean malluser;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public MalluserBean getMalluser() {
        return malluser;
    }

    public void setMalluser(MalluserBean malluser) {
        this.malluser = malluser;
    }

    /**
     * Serializable, so it can be put whole into an Intent or Bundle.
     */
    public static class MalluserBean implements Serializable {
        private String id;
        private String nickName;
        /**
         * The phone is a string, so leading zeros and a leading plus sign survive parsing.
         */
        private String phone;
        private String logo;
        private String unionId;
        private String lpName;
        /**
         * Both times are strings as received; no date is parsed or compared here.
         */
        private String expireTime;
        private String vipCreateTime;
        /**
         * A string, so compare its text rather than a number.
         */
        private String vipType;
        /**
         * The counters are ints; a missing key gives 0, not an error.
         */
        private int coinCount;
        private int signCount;
        private int collectCount;
        private int tosNum;
        private int tosTotalNum;
        /**
         * With getIsExpire/setIsExpire as accessors, JavaBeans rules give the property name
         * isExpire, which matches the field.
         */
        private boolean isExpire;
        /**
         * A missing vipEnable reads as false, the same as a disabled one.
         */
        private boolean vipEnable;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getLpName() {
            return lpName;
        }

        public void setLpName(String lpName) {
            this.lpName = lpName;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public String getVipCreateTime() {
            return vipCreateTime;
        }

        public void setVipCreateTime(String vipCreateTime) {
            this.vipCreateTime = vipCreateTime;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        public int getCoinCount() {
            return coinCount;
        }

        public void setCoinCount(int coinCount) {
            this.coinCount = coinCount;
        }

        public int getSignCount() {
            return signCount;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(int collectCount) {
            this.collectCount = collectCount;
        }

        public int getTosNum() {
            return tosNum;
        }

        public void setTosNum(int tosNum) {
            this.tosNum = tosNum;
        }

        public int getTosTotalNum() {
            return tosTotalNum;
        }

        public void setTosTotalNum(int tosTotalNum) {
            this.tosTotalNum = tosTotalNum;
        }

        public boolean getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(boolean isExpire) {
            this.isExpire = isExpire;
        }

        public boolean getVipEnable() {
            return vipEnable;
        }

        public void setVipEnable(boolean vipEnable) {
            this.vipEnable = vipEnable;
        }
    }
}
