/*
 * Holds one selectable option: an int icon, a title text and a checked flag that starts false.
 */
package com.evbetor.huanlejiac.bean;

public class PayWayBean {
    private int icon;
    private String tilte;
    private boolean isCheck=false;
    /**
     * The no-arg form leaves icon at 0, tilte null and isCheck false.
     */
    public PayWayBean(){

    }
    public PayWayBean(int icon, String tilte,boolean isCheck) {
        this.icon = icon;
        this.tilte = tilte;
        this.isCheck=isCheck;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Sets only this option's flag. Nothing here unchecks other options, so keeping a single
     * choice selected is left to the caller.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
}
