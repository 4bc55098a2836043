/*
 * Holds two coin totals as text and a list of task rows on top of BaseBean. Every accessor stores
 * or returns a field as it is, and toString nests each TaskListsBean's own text inside the list
 * output.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

public class MyTaskBean extends BaseBean {

    /**
     * Both coin totals are strings, so they arrive and leave as text, and summing them needs
     * parsing.
     */
    private String todayCoinCount;
    private String totalCoinCount;
    /**
     * Task rows. The list is null until setTaskLists runs, and the setter keeps the caller's list
     * object rather than a copy.
     */
    private List<TaskListsBean> taskLists;

    public String getTodayCoinCount() {
        return todayCoinCount;
    }

    public void setTodayCoinCount(String todayCoinCount) {
        this.todayCoinCount = todayCoinCount;
    }

    public String getTotalCoinCount() {
        return totalCoinCount;
    }

    public void setTotalCoinCount(String totalCoinCount) {
        this.totalCoinCount = totalCoinCount;
    }

    public List<TaskListsBean> getTaskLists() {
        return taskLists;
    }

    public void setTaskLists(List<TaskListsBean> taskLists) {
        this.taskLists = taskLists;
    }

    /**
     * The two totals print without quotes even though they are strings, so a null total shows as
     * null and an empty one leaves nothing after the equals sign.
     */
    @Override
    public String toString() {
        return "MyTaskBean{" +
                "todayCoinCount=" + todayCoinCount +
                ", totalCoinCount=" + totalCoinCount +
                ", taskLists=" + taskLists +
                '}';
    }

    /**
     * One task row. coin, dCount, dlCount, userId and daccum are ints that default to 0, while the
     * rest, including taskStatus and period, are text.
     */
    public static class TaskListsBean {

        private int coin;
        /**
         * coinOnece keeps this spelling in the field and its accessors. It is text, while coin
         * above is an int.
         */
        private String coinOnece;
        private String createTime;
        private int dCount;
        private int dlCount;
        private String period;
        private String taskKey;
        /**
         * taskStatus is a String, so any check against it is a string comparison rather than a
         * numeric test.
         */
        private String taskStatus;
        private String today;
        private int userId;
        private String memo;
        private int daccum;


        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getCoinOnece() {
            return coinOnece;
        }

        public void setCoinOnece(String coinOnece) {
            this.coinOnece = coinOnece;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * The accessors for dCount are named getDCount and setDCount, with a capital D.
         */
        public int getDCount() {
            return dCount;
        }

        public void setDCount(int dCount) {
            this.dCount = dCount;
        }

        public int getDlCount() {
            return dlCount;
        }

        public void setDlCount(int dlCount) {
            this.dlCount = dlCount;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getTaskKey() {
            return taskKey;
        }

        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public int getDaccum() {
            return daccum;
        }

        public void setDaccum(int daccum) {
            this.daccum = daccum;
        }

        /**
         * Prints all twelve fields, with ints shown bare and strings shown in single quotes.
         */
        @Override
        public String toString() {
            return "TaskListsBean{" +
                    "coin=" + coin +
                    ", coinOnece='" + coinOnece + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", dCount=" + dCount +
                    ", dlCount=" + dlCount +
                    ", period='" + period + '\'' +
                    ", taskKey='" + taskKey + '\'' +
                    ", taskStatus='" + taskStatus + '\'' +
                    ", today='" + today + '\'' +
                    ", userId=" + userId +
                    ", memo='" + memo + '\'' +
                    ", daccum=" + daccum +
                    '}';
        }
    }
}
