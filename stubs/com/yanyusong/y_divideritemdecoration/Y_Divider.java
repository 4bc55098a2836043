// Stand-in for Y_DividerItemDecoration: Y_Divider, the four side lines of one row.
package com.yanyusong.y_divideritemdecoration;

/** The left, top, right and bottom lines of one row; made by Y_DividerBuilder.create(). */
public class Y_Divider {
    final SideLine left;
    final SideLine top;
    final SideLine right;
    final SideLine bottom;

    Y_Divider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** One side line; sizes in dp. Start / end padding shorten it at its top/left and bottom/right end. */
    static final class SideLine {
        final boolean isHave;
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.isHave = isHave;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }

        static final SideLine NONE = new SideLine(false, 0, 0, 0, 0);
    }
}
