// Stand-in for yqritc RecyclerView-FlexibleDivider: FlexibleDividerDecoration, the base of the divider decorations.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * Holds the paint, size and visibility rule of a divider drawn after each row. The last row gets
 * none unless showLastDivider; a VisibilityProvider may hide more (it sees adapter positions, header rows included).
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    protected final Paint mPaint;
    protected final int mSize;
    protected final VisibilityProvider mVisibilityProvider;
    protected final boolean mShowLastDivider;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaint = new Paint();
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = builder.mSize;
        mVisibilityProvider = builder.mVisibilityProvider;
        mShowLastDivider = builder.mShowLastDivider;
    }

    /** Whether the row at adapter position gets no divider. */
    protected boolean isHidden(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return true;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!mShowLastDivider && adapter != null && position >= adapter.getItemCount() - 1) {
            return true;
        }
        return mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent);
    }

    public interface VisibilityProvider {
        /** true: no divider after the row at position. */
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /** Settings shared by the divider builders. */
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private int mColor = Color.LTGRAY;
        private int mSize;
        private VisibilityProvider mVisibilityProvider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
            mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        }

        @SuppressWarnings("unchecked")
        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        /** Thickness in px. */
        @SuppressWarnings("unchecked")
        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }

        /** A divider after the last row too. */
        @SuppressWarnings("unchecked")
        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }
    }
}
