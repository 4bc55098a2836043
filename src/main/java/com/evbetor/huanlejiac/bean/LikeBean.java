/*
 * Holds a state int and a like count, and turns the count into display text when it is read.
 */
package com.evbetor.huanlejiac.bean;

public class LikeBean extends BaseBean {

    private int state;
    private int sumLike;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Checks run in this order: exactly 1000 gives "1k", above 1000 gives "1k+", zero or below
     * gives a fixed text label, and anything else gives the number as text. For example, 999 gives
     * "999" and 1500 gives "1k+".
     */
    public String getSumLike() {
        if (sumLike==1000){
            return "1k";
        }
        if (sumLike>1000){
            return "1k+";
        }
        if (sumLike<=0){
            return "点赞";
        }
        return sumLike+"";
    }

    public void setSumLike(int sumLike) {
        this.sumLike = sumLike;
    }


}
