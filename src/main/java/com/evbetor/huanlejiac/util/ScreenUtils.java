/*
 * Reads the screen height in pixels from the display metrics, and the status bar height from the
 * platform's dimension resource.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which is why 0 is the
        // fallback.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
