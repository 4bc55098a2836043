// Stand-in for Y_DividerItemDecoration: Y_DividerItemDecoration, per-row side lines given by getDivider.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Asks getDivider for each row (by layout position) and leaves room for, then paints, the lines
 * it asks for just outside the row's edges. A null divider means no lines.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float mDensity;
    private final Paint mPaint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }

    private int width(Y_Divider.SideLine line) {
        return line.isHave ? px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        Y_Divider divider = getDivider(position);
        if (divider == null) {
            outRect.setEmpty();
            return;
        }
        outRect.set(width(divider.left), width(divider.top), width(divider.right), width(divider.bottom));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Y_Divider divider = getDivider(lp.getViewLayoutPosition());
            if (divider == null) {
                continue;
            }
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            Y_Divider.SideLine line = divider.left;
            if (line.isHave) {
                mPaint.setColor(line.color);
                c.drawRect(left - width(line), top + px(line.startPaddingDp), left, bottom - px(line.endPaddingDp), mPaint);
            }
            line = divider.right;
            if (line.isHave) {
                mPaint.setColor(line.color);
                c.drawRect(right, top + px(line.startPaddingDp), right + width(line), bottom - px(line.endPaddingDp), mPaint);
            }
            line = divider.top;
            if (line.isHave) {
                mPaint.setColor(line.color);
                c.drawRect(left + px(line.startPaddingDp), top - width(line), right - px(line.endPaddingDp), top, mPaint);
            }
            line = divider.bottom;
            if (line.isHave) {
                mPaint.setColor(line.color);
                c.drawRect(left + px(line.startPaddingDp), bottom, right - px(line.endPaddingDp), bottom + width(line), mPaint);
            }
        }
    }
}
