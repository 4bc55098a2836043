/*
 * Holds one code string on top of BaseBean. The getter returns it unchanged, or null if it was
 * never set.
 */
package com.evbetor.huanlejiac.bean;

public class IQIYIBean extends BaseBean {

    private String iqyCode;

    public String getIqyCode() {
        return iqyCode;
    }

    public void setIqyCode(String iqyCode) {
        this.iqyCode = iqyCode;
    }

}
