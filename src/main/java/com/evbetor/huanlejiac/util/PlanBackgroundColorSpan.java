/*
 * A tag variant with wider padding and gap and fully rounded ends, whose fill is centred on the
 * line's whole top-to-bottom height rather than sitting on the baseline.
 */
package com.evbetor.huanlejiac.util;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 胶囊形的文字标签，在整行高度内垂直居中（标签字号比正文小时用）
 */
public class PlanBackgroundColorSpan extends RoundBackgroundColorSpan {

    public PlanBackgroundColorSpan(int bgColor, int textColor) {
        super(bgColor, textColor);
        padding = DensityUtils.dp2px(6);
        gap = DensityUtils.dp2px(6);
        // A negative radius makes draw() use half the rectangle's height.
        radius = -1; // 半高圆角
    }

    @Override
    protected RectF tagRect(Paint paint, float x, float width, int top, int y, int bottom) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        // This is the centre of the line box; for example, top 0, bottom 60 and a font height of
        // 40 give a rect from 10 to 50.
        float centerY = (top + bottom) / 2f;
        return new RectF(x, centerY - height / 2, x + width, centerY + height / 2);
    }
}
