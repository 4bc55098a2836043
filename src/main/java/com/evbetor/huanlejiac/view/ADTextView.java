/*
 * Rotates a list of single-line strings in a TextSwitcher, sliding each new line up from below
 * while the old one leaves upward. init loads the list and shows the first item without animation.
 * A self-reposting runnable then advances the index every INTERVAL milliseconds, but only while
 * the view is attached and holds more than one item. Attaching and detaching start and stop this
 * timer, and mRunning prevents a second runnable from being queued.
 */
package com.evbetor.huanlejiac.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的广告文字：每隔几秒换下一条，新的一条从下往上滚入
 */
public class ADTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long INTERVAL = 3000;
    private static final long DURATION = 400;

    private final List<String> mTexts = new ArrayList<>();
    private OnAdChangeListener mListener;
    private int mIndex;
    private boolean mRunning;

    /**
     * The index wraps around. With three texts, index 2 becomes (2 + 1) % 3 = 0. The runnable
     * stops reposting itself once the list has one item or fewer.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mTexts.size() > 1) {
                mIndex = (mIndex + 1) % mTexts.size();
                show(true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public ADTextView(Context context) {
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The incoming view starts one full own height below and slides to rest. The outgoing view
        // moves one height up, so both travel upward together over DURATION ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    /**
     * 设置要轮播的文字；每显示一条都会回调 listener，可在那里改样式或设点击
     */
    public void init(List<String> texts, OnAdChangeListener listener) {
        mListener = listener;
        mTexts.clear();
        if (texts != null)
            mTexts.addAll(texts);
        mIndex = 0;
        // The pending tick is cancelled before the list is reused, so an old runnable cannot
        // advance through the new list early.
        stop();
        if (mTexts.isEmpty()) {
            setCurrentText("");
            return;
        }
        show(false);
        start();
    }

    private void show(boolean animate) {
        String text = mTexts.get(mIndex);
        if (animate) {
            setText(text);
        } else {
            setCurrentText(text);
        }
        // setText switches to the other child view, so getCurrentView here is the view now holding
        // this text, and the listener styles the visible item.
        if (mListener != null)
            mListener.onAdChange((TextView) getCurrentView(), mIndex);
    }

    private void start() {
        // A single text never schedules a tick. A view that is not yet attached defers starting
        // until onAttachedToWindow.
        if (!mRunning && mTexts.size() > 1 && isAttachedToWindow()) {
            mRunning = true;
            postDelayed(mNext, INTERVAL);
        }
    }

    private void stop() {
        mRunning = false;
        removeCallbacks(mNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public interface OnAdChangeListener {
        /**
         * @param tv    正在显示的那条
         * @param index 它在列表里的位置
         */
        void onAdChange(TextView tv, int index);
    }
}
