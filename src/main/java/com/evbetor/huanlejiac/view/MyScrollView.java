/*
 * ScrollView that reports its vertical scroll offset to one optional listener after every scroll
 * change.
 */
package com.evbetor.huanlejiac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能回调滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {
    private OnScrollListener mListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new vertical position t is forwarded. The horizontal and previous offsets are
        // dropped, and nothing is reported while no listener is set.
        if (mListener != null)
            mListener.onScroll(t);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
