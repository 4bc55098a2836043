/*
 * Builds spannable text that starts with a drawable, ready to set on a TextView.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 文字前面加图标
 */
public class TextViewHelper {
    private TextViewHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 返回以图片开头的文字，图片占一个占位字符
     */
    public static CharSequence setLeftImage(Context context, int drawableRes, String text) {
        // The leading space is the character that the image span replaces; null text becomes just
        // that space.
        SpannableString ss = new SpannableString(" " + (text == null ? "" : text));
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            // The drawable is given its intrinsic size as bounds so the span can measure and draw
            // it. If the drawable cannot be loaded, the text is returned with a plain leading
            // space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
