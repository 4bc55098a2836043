/*
 * A RecyclerView that tells one registered listener whenever it actually scrolls, after the
 * default scroll handling has run.
 */
package com.evbetor.huanlejiac.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滚动时回调的 RecyclerView
 */
public class ScrollCallbackRecyclerView extends RecyclerView {
    private ScrollCallbackListener mListener;

    public ScrollCallbackRecyclerView(Context context) {
        super(context);
    }

    public ScrollCallbackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallbackListener(ScrollCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Calls where dx and dy are both 0 are skipped, so only real movement notifies; with no
        // listener set, nothing happens.
        if (mListener != null && (dx != 0 || dy != 0))
            mListener.scrollChanged();
    }

    public interface ScrollCallbackListener {
        void scrollChanged();
    }
}
