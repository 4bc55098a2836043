/*
 * Holds up to three picture strings in fixed slots, with plain accessors.
 */
package com.evbetor.huanlejiac.bean;

public class PictureBean {

    /**
     * Each slot is independent and may stay null, and there is no count of how many slots are
     * filled.
     */
    private String onePic;
    private String twoPic;
    private String threePic;

    public String getOnePic() {
        return onePic;
    }

    public void setOnePic(String onePic) {
        this.onePic = onePic;
    }

    public String getTwoPic() {
        return twoPic;
    }

    public void setTwoPic(String twoPic) {
        this.twoPic = twoPic;
    }

    public String getThreePic() {
        return threePic;
    }

    public void setThreePic(String threePic) {
        this.threePic = threePic;
    }

    /**
     * Prints all three slots in single quotes, so an unset slot shows as 'null'.
     */
    @Override
    public String toString() {
        return "PictureBean{" +
                "onePic='" + onePic + '\'' +
                ", twoPic='" + twoPic + '\'' +
                ", threePic='" + threePic + '\'' +
                '}';
    }
}
