/*
 * Holds four strings that the constructor sets together. Unlike the BaseBean subclasses here, it
 * extends nothing and has no no-arg constructor.
 */
package com.evbetor.huanlejiac.bean;

public class JoyCompleteBean {
    private String tilte;
    private String msg;
    private String glod;
    private String btnName;

    /**
     * All four values must be given at construction, and the setters can replace each one later.
     * The names keep the spellings tilte and glod, so the accessors are getTilte and getGlod.
     */
    public JoyCompleteBean(String tilte, String msg, String glod, String btnName) {
        this.tilte = tilte;
        this.msg = msg;
        this.glod = glod;
        this.btnName = btnName;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getGlod() {
        return glod;
    }

    public void setGlod(String glod) {
        this.glod = glod;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }
}
