/*
 * Holds a total coin count as text and a list of per-month entries, each with an int coin value, a
 * month string and a checked flag.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class BarChartDataBean extends BaseBean {

    private String totalCoinCount;
    /**
     * The setter stores the caller's list reference rather than a copy, so the entries returned by
     * the getter are the same objects the caller holds.
     */
    private List<StrMallCoinCountsBean> strMallCoinCounts;

    public String getTotalCoinCount() {
        return totalCoinCount;
    }

    public void setTotalCoinCount(String totalCoinCount) {
        this.totalCoinCount = totalCoinCount;
    }

    public List<StrMallCoinCountsBean> getStrMallCoinCounts() {
        return strMallCoinCounts;
    }

    public void setStrMallCoinCounts(List<StrMallCoinCountsBean> strMallCoinCounts) {
        this.strMallCoinCounts = strMallCoinCounts;
    }

    /**
     * One entry of the list. isCheck starts false and only changes through setCheck, so a newly
     * made entry is unchecked.
     */
    public static class StrMallCoinCountsBean {

        private int coin;
        private String month;
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

}
