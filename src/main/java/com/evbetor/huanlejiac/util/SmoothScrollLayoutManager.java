/*
 * A linear layout manager whose smoothScrollToPosition runs a custom scroller. The scroller moves
 * at a slower fixed speed per pixel and aligns the target item with the start edge in either
 * orientation.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * smoothScrollToPosition 滚得更慢、更平滑，并把目标项停在开头
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {
    //每英寸所用毫秒（系统默认 25）
    private static final float MILLISECONDS_PER_INCH = 120f;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel: at 480 dpi, 120 / 480 = 0.25 ms, so 1000
                // px take about 250 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // Start alignment replaces the default preference, which is derived from the
                // scroll direction.
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
