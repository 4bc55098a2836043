// Stand-in for SmartRefreshLayout's header artifact: MaterialHeader, a circular progress that fills while pulled and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final CircularProgressDrawable mProgress;

    public MaterialHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setArrowEnabled(true);
        ImageView circle = new ImageView(context);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.WHITE);
        circle.setBackground(disc);
        circle.setImageDrawable(mProgress);
        int size = (int) (40 * density);
        addView(circle, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Colours the arc cycles through while spinning. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        mProgress.setColorSchemeColors(colors);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent) {
        if (mProgress.isRunning()) {
            return;
        }
        float p = Math.min(1f, Math.max(0f, percent));
        mProgress.setArrowEnabled(true);
        mProgress.setStartEndTrim(0f, 0.8f * p);
        mProgress.setArrowScale(p);
        mProgress.setProgressRotation(0.5f * percent);
    }

    @Override
    public void onStart() {
        mProgress.setArrowEnabled(false);
        mProgress.start();
    }

    @Override
    public void onFinish(boolean success) {
        mProgress.stop();
    }
}
