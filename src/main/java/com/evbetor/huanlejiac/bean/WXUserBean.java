/*
 * WeChat user info reply: nickname, avatar url, sex and location, held as plain fields, and not
 * extending BaseBean.
 */
package com.evbetor.huanlejiac.bean;

// 微信用户信息接口返回
public class WXUserBean {
    private String nickname;
    /**
     * headimgurl matches the reply key, so the accessors map to it by name without an annotation.
     */
    private String headimgurl;
    /**
     * An int; a missing key gives 0.
     */
    private int sex;
    /**
     * Province, city and country are strings as received.
     */
    private String province;
    private String city;
    private String country;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
