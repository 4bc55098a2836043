/*
 * A replacement span that draws its text as a tag. getSize reserves the text width plus padding on
 * both sides plus a trailing gap. draw fills a rounded rectangle taken from tagRect, then draws
 * the text centred inside it. Subclasses change the shape through the protected padding, gap and
 * radius fields and the tagRect hook.
 */
package com.evbetor.huanlejiac.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的文字标签（如“已完工”“施工中”），画在基线上，后面留一点间距
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    /**
     * padding is added on each side; gap is the space after the tag, which getSize reserves but
     * draw leaves empty.
     */
    protected int padding = DensityUtils.dp2px(4);
    protected int gap = DensityUtils.dp2px(4);
    protected float radius = DensityUtils.dp2px(2);

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: 40 px of text with 4 dp padding and gap at density 2 gives 40 + 16 + 8 = 64 px.
        return Math.round(paint.measureText(text, start, end)) + padding * 2 + gap;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its colour is restored at the end.
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + padding * 2;
        RectF rect = tagRect(paint, x, width, top, y, bottom);
        // A negative radius means fully rounded ends.
        float r = radius < 0 ? rect.height() / 2 : radius;
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(textColor);
        // 文字在标签里垂直居中
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting the midpoint of ascent and descent puts the glyphs'
        // vertical middle on the rect's centre.
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, start, end, x + padding, baseline, paint);
        paint.setColor(oldColor);
    }

    /**
     * 标签所占的矩形：默认包住文字的 ascent 到 descent
     */
    protected RectF tagRect(Paint paint, float x, float width, int top, int y, int bottom) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return new RectF(x, y + fm.ascent, x + width, y + fm.descent);
    }
}
