/*
 * Daily task progress kept on the device rather than taken from a server response, so it does not
 * extend BaseBean. currentCount and the three id lists are set by callers, while the two limits
 * start at 5 and have no setters. toString prints the count and the lists only, leaving out both
 * limits.
 */
package com.evbetor.huanlejiac.bean;

import java.util.List;

// 每日任务进度（本地保存）
public class StorageBean {
    private int currentCount;
    // 评论任务的上限
    private int maxCount = 5;
    // 点赞、浏览方案任务的次数
    private int giveCount = 5;
    /**
     * Each list stays null until set, so callers must create it before adding ids.
     */
    private List<String> collectList;
    private List<String> giveList;
    private List<String> planIdList;

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getGiveCount() {
        return giveCount;
    }

    public List<String> getCollectList() {
        return collectList;
    }

    public void setCollectList(List<String> collectList) {
        this.collectList = collectList;
    }

    public List<String> getGiveList() {
        return giveList;
    }

    public void setGiveList(List<String> giveList) {
        this.giveList = giveList;
    }

    public List<String> getPlanIdList() {
        return planIdList;
    }

    public void setPlanIdList(List<String> planIdList) {
        this.planIdList = planIdList;
    }

    @Override
    public String toString() {
        return "StorageBean{currentCount=" + currentCount + ", collectList=" + collectList + ", giveList=" + giveList + ", planIdList=" + planIdList + '}';
    }
}
