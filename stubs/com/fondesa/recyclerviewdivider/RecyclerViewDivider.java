// Stand-in for fondesa recycler-view-divider: RecyclerViewDivider, a painted or empty gap between rows.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of size px after every row but the last (to the right in a horizontal list), painted in
 * the colour unless asSpace() was asked for.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final boolean mIsSpace;
    private final int mSize;
    private final Paint mPaint = new Paint();

    private RecyclerViewDivider(Builder builder) {
        mIsSpace = builder.mIsSpace;
        mSize = builder.mSize;
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private static boolean hasGap(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasGap(parent.getChildAdapterPosition(view), parent)) {
            outRect.setEmpty();
        } else if (isVertical(parent)) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mIsSpace) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasGap(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(child.getLeft() - lp.leftMargin, top, child.getRight() + lp.rightMargin, top + mSize, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop() - lp.topMargin, left + mSize, child.getBottom() + lp.bottomMargin, mPaint);
            }
        }
    }

    public static class Builder {
        private boolean mIsSpace;
        private int mColor = Color.LTGRAY;
        private int mSize;

        private Builder(Context context) {
            mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        }

        /** An empty gap: nothing is painted. */
        public Builder asSpace() {
            mIsSpace = true;
            return this;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        /** Gap size in px. */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
