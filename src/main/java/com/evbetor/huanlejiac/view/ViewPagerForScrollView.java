/*
 * ViewPager whose height, when the parent does not fix it, comes from the current page's
 * registered view, or from a fixed empty height. That height is turned into an exact spec before
 * normal ViewPager measuring. Registration, page changes and empty-state changes each request
 * layout, so the next measure picks up the new height.
 */
package com.evbetor.huanlejiac.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 放在 ScrollView / NestedScrollView 里的 ViewPager：高度跟着当前页的内容走。
 * 各页用 setObjectForPosition 登记自己的内容 View，切页时调 resetHeight；
 * 空布局时用 setIsEmptyLayout(true) + setEmptyHeight 给一个固定高度
 */
public class ViewPagerForScrollView extends ViewPager {
    private final SparseArray<View> mPageViews = new SparseArray<>();
    private int mCurrent;
    private int mEmptyHeight;
    private boolean mIsEmptyLayout;

    public ViewPagerForScrollView(Context context) {
        super(context);
    }

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 登记第 position 页的内容 View
     */
    public void setObjectForPosition(View view, int position) {
        mPageViews.put(position, view);
        // Only the current page affects the height, so registering any other page needs no
        // relayout.
        if (position == mCurrent)
            requestLayout();
    }

    /**
     * 按第 position 页的内容重新定高
     */
    public void resetHeight(int position) {
        mCurrent = position;
        requestLayout();
    }

    /**
     * 空布局时的高度
     */
    public void setEmptyHeight(int height) {
        mEmptyHeight = height;
        requestLayout();
    }

    public void setIsEmptyLayout(boolean isEmptyLayout) {
        mIsEmptyLayout = isEmptyLayout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height from the parent is kept unchanged. Inside a scroll container the spec
        // is normally UNSPECIFIED, which is why the page has to be measured here.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = -1;
            if (mIsEmptyLayout && mEmptyHeight > 0) {
                height = mEmptyHeight;
            } else {
                View page = mPageViews.get(mCurrent);
                if (page != null) {
                    int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                    // The page is measured at the pager's inner width with unbounded height to get
                    // its natural content height. For example, 300 px of content plus 10 px top
                    // and bottom padding yields an exact 320 px.
                    page.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = page.getMeasuredHeight();
                }
            }
            // height stays -1 when no page view is registered and no empty height applies, so the
            // original spec goes to ViewPager.
            if (height >= 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
