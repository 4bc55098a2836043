/*
 * Adds up vertical scroll in the direction that would change the bar's state. Once the total
 * passes THRESHOLD pixels, it slides a bottom view off screen or back by animating translationY.
 * Reaching the end of the list always brings the view back.
 */
package com.evbetor.huanlejiac.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表往下翻时把底部栏滑出屏幕，往回翻或到底时再滑回来
 */
public class RecyclerViewBottomScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private final View mBottomView;
    private final boolean mHide;
    private boolean mShown = true;
    private int mScrolled;

    /**
     * @param bottomView 底部栏
     * @param hide       是否在往下翻时隐藏它；false 时一直显示
     */
    public RecyclerViewBottomScrollListener(View bottomView, boolean hide) {
        mBottomView = bottomView;
        mHide = hide;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!mHide || mBottomView == null)
            return;
        // 到底时一定显示，底部栏的按钮才点得到
        if (!recyclerView.canScrollVertically(1)) {
            show(true);
            mScrolled = 0;
            return;
        }
        // Only movement that would change the state is counted. For example, while the bar is
        // shown, three scrolls of dy = 8 reach 24 > 20 and hide it. Upward scrolls while shown are
        // ignored, not subtracted.
        if ((mShown && dy > 0) || (!mShown && dy < 0))
            mScrolled += dy;
        if (mShown && mScrolled > THRESHOLD) {
            show(false);
            mScrolled = 0;
        } else if (!mShown && mScrolled < -THRESHOLD) {
            show(true);
            mScrolled = 0;
        }
    }

    private void show(boolean show) {
        if (mShown == show)
            return;
        mShown = show;
        float distance = 0;
        if (!show) {
            // Hiding moves the view down by its height plus its bottom margin so it fully clears
            // the edge. Showing returns the translation to 0.
            distance = mBottomView.getHeight();
            ViewGroup.LayoutParams lp = mBottomView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams)
                distance += ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        }
        // Cancelling first stops a running opposite animation from finishing after this one and
        // overriding it.
        mBottomView.animate().cancel();
        mBottomView.animate().translationY(distance).setDuration(200).start();
    }
}
