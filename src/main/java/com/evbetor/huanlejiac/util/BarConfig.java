/*
 * Reads the status bar height once, when constructed from an activity, and returns that fixed
 * value from then on.
 */
package com.evbetor.huanlejiac.util;

import android.app.Activity;

/**
 * 读取状态栏高度
 */
public class BarConfig {
    private final int mStatusBarHeight;

    public BarConfig(Activity activity) {
        mStatusBarHeight = ScreenUtils.getStatusHeight(activity);
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }
}
