// Stand-in for Y_DividerItemDecoration: Y_DividerBuilder, sets a row's side lines.
package com.yanyusong.y_divideritemdecoration;

import android.support.annotation.ColorInt;

/** Sides left unset get no line. Widths and paddings are in dp. */
public class Y_DividerBuilder {
    private Y_Divider.SideLine left = Y_Divider.SideLine.NONE;
    private Y_Divider.SideLine top = Y_Divider.SideLine.NONE;
    private Y_Divider.SideLine right = Y_Divider.SideLine.NONE;
    private Y_Divider.SideLine bottom = Y_Divider.SideLine.NONE;

    public Y_DividerBuilder() {
    }

    public Y_DividerBuilder setLeftSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        left = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        top = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        right = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(left, top, right, bottom);
    }
}
