// Stand-in for BaseRecyclerViewAdapterHelper: the load-more row (loading / failed / no more), built in code.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the load-more state and draws it into one row: a spinner with "loading", a tap-to-retry
 * line after a failure, or an end line once there is nothing more.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mStatus = STATUS_DEFAULT;
    private boolean mEndGone = false;

    public int getLoadMoreStatus() {
        return mStatus;
    }

    public void setLoadMoreStatus(int status) {
        mStatus = status;
    }

    /** true: the end state removes the row instead of showing the end line. */
    public boolean isLoadEndGone() {
        return mEndGone;
    }

    public void setLoadMoreEndGone(boolean gone) {
        mEndGone = gone;
    }

    /** The row view: a horizontal bar with a small spinner and one line of text. */
    public View createView(ViewGroup parent) {
        Context ctx = parent.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        ProgressBar bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleSmall);
        int size = (int) (18 * density);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(size, size);
        barLp.rightMargin = (int) (6 * density);
        row.addView(bar, barLp);
        TextView text = new TextView(ctx);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(Color.GRAY);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Shows the current state in a row made by createView. */
    public void convert(View row) {
        ViewGroup group = (ViewGroup) row;
        View bar = group.getChildAt(0);
        TextView text = (TextView) group.getChildAt(1);
        switch (mStatus) {
            case STATUS_FAIL:
                bar.setVisibility(View.GONE);
                text.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                bar.setVisibility(View.GONE);
                text.setText("没有更多数据了");
                break;
            default:
                bar.setVisibility(View.VISIBLE);
                text.setText("正在加载...");
                break;
        }
    }
}
