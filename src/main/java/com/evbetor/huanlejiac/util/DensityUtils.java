/*
 * Converts dp and sp values to pixels using the application-wide display metrics, so callers need
 * no context.
 */
package com.evbetor.huanlejiac.util;

import android.util.TypedValue;

import com.evbetor.huanlejiac.App;

/**
 * dp、sp 转 px
 */
public class DensityUtils {
    private DensityUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int dp2px(float dpVal) {
        // The float result is truncated, not rounded: 1.5 dp at density 2.625 gives 3.9375 and
        // returns 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                App.getInstance().getResources().getDisplayMetrics());
    }

    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                App.getInstance().getResources().getDisplayMetrics());
    }
}
