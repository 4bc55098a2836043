/*
 * Holds one month's coin total as a string plus a list of DetailsBean records, each with coin,
 * createTime and taskKey strings. The total is stored as given and is not computed from the
 * details, so the two can differ if the data does.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;
import java.util.List;

// 欢乐币月度明细
public class MonthDetailBean extends BaseBean {
    private String monthCoinCount;
    private List<DetailsBean> details;

    public String getMonthCoinCount() {
        return monthCoinCount;
    }

    public void setMonthCoinCount(String monthCoinCount) {
        this.monthCoinCount = monthCoinCount;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public static class DetailsBean implements Serializable {
        /**
         * Stored as text, so summing the details requires parsing each value. A blank or
         * non-numeric value fails at that point.
         */
        private String coin;
        private String createTime;
        private String taskKey;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTaskKey() {
            return taskKey;
        }

        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }
    }
}
