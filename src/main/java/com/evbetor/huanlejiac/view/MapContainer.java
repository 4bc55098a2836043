/*
 * Frame layout that never intercepts touches itself. For the whole of a gesture it asks an outer
 * scroller not to intercept, and it releases that request on up or cancel.
 */
package com.evbetor.huanlejiac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 放地图的容器：手指在地图上时不让外层滚动控件拦截触摸，地图才能拖动和缩放
 */
public class MapContainer extends FrameLayout {
    private ViewGroup mScrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 外层的滚动控件（如 NestedScrollView）
     */
    public void setScrollView(ViewGroup scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean release = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (mScrollView != null) {
            // The request is renewed on every event passing through. With no scroll view set, the
            // direct parent receives it, and ViewGroup passes the request further up through the
            // ancestors.
            mScrollView.requestDisallowInterceptTouchEvent(!release);
        } else if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(!release);
        }
        return false;
    }
}
