/*
 * Colors the tail of a string #EE4433 in a TextView.
 */
package com.evbetor.huanlejiac.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorUtils {
    /**
     * angle is the start index and must lie between 0 and con.length(); for example, "abcdef" with
     * 2 colors "cdef".
     */
    public static void ChangeColor(String con, TextView tv_content, int angle) {
        SpannableStringBuilder builder = new SpannableStringBuilder(con);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan
                (Color.parseColor("#EE4433"));
        builder.setSpan(foregroundColorSpan, angle, con.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(builder);
    }

}
