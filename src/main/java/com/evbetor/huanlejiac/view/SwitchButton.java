/*
 * Custom-drawn toggle made of a pill-shaped track and a white circular thumb. The track colour
 * blends from grey to the on colour while the thumb slides across it. A click calls toggle, which
 * goes through setChecked. setChecked stores the state, animates mProgress toward 0 or 1, and
 * notifies the listener only when the state actually changes. onDraw derives every shape from
 * mProgress and the padded area, so the colour and the thumb position move together.
 */
package com.evbetor.huanlejiac.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * iOS 风格的开关：点一下切换，带滑动动画。状态变化（包括 setChecked）都会回调 listener
 */
public class SwitchButton extends View implements Checkable {
    private static final int COLOR_ON = Color.parseColor("#E8542E");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private static final int COLOR_THUMB = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    //0 关，1 开
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        toggle();
        // super.performClick still runs after toggling, so any OnClickListener, the click sound
        // and the accessibility event still fire.
        return super.performClick();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is 46 x 26 dp plus padding. resolveSize lets an EXACTLY spec override
        // it and an AT_MOST spec cap it.
        int w = resolveSize(dp(46) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(dp(26) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0)
            return;
        float r = height / 2;
        mRect.set(left, top, left + width, top + height);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The thumb is inset by about 1/13 of the height, and by at least 1 px, leaving a rim of
        // track around it.
        float inset = Math.max(1, height / 13);
        float thumbR = r - inset;
        // The thumb centre travels from left + r to left + width - r. For example, width 46 and
        // height 26 give r = 13, so cx runs from left + 13 to left + 33.
        float cx = left + r + (width - 2 * r) * mProgress;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + r, thumbR, mPaint);
    }

    private static int blend(int from, int to, float t) {
        // Each channel is interpolated linearly and truncated. For example, going from 200 to 100
        // at t = 0.25 gives 200 - 25 = 175.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked)
            return;
        mChecked = checked;
        animateTo(checked ? 1f : 0f);
        if (mListener != null)
            mListener.onCheckedChanged(this, checked);
    }

    private void animateTo(float target) {
        if (mAnimator != null)
            mAnimator.cancel();
        // When the view is detached, no animator runs and the progress jumps straight to the
        // target. This covers setting the state before the view is shown.
        if (!isAttachedToWindow()) {
            mProgress = target;
            invalidate();
            return;
        }
        // Starting from the current mProgress lets a reversal mid-animation continue from wherever
        // the thumb is.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
