/*
 * Holds an area or price range as two string bounds; the constructor takes max first, then min.
 */
package com.evbetor.huanlejiac.bean;

import java.io.Serializable;

/**
 * 面积、价格区间筛选项
 */
public class AraeBean implements Serializable {
    private String maxArea;
    private String minArea;

    public AraeBean(String maxArea, String minArea) {
        this.maxArea = maxArea;
        this.minArea = minArea;
    }

    public String getMaxArea() {
        return maxArea;
    }

    public String getMinArea() {
        return minArea;
    }
}
