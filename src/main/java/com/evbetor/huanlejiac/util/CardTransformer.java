/*
 * Scales ViewPager pages by their distance from the center. The centered page is full size,
 * neighbors shrink linearly toward 0.85, and pages farther away stay at 0.85; pages within one
 * position are also shifted slightly toward the center.
 */
package com.evbetor.huanlejiac.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {  // page：要转换的View,position：当前View在Activity中的位置（屏幕中间为0）[-1,1]
        if (position >= -1 && position <= 1) {
            // Example: position 0.5 gives 0.85 + 0.5 * 0.15 = 0.925.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            page.setScaleX(scaleFactor);
            // The shift is at most 2 pixels: left for pages right of center, right for pages left
            // of it. At exactly 0, the page keeps its earlier translation.
            if (position > 0)
                page.setTranslationX( -scaleFactor * 2);
            else if (position < 0)
                page.setTranslationX( scaleFactor * 2);
            page.setScaleY(scaleFactor);
        } else {
            // Pages more than one page away on either side stay at the minimum scale.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
