/*
 * Builds one reusable mask view in the constructor and moves it onto whichever item root
 * setRootFrameLayout receives, so at most one item shows it at a time. The mask holds a centered
 * row of two round buttons. Each button closes the mask before calling its listener method, and a
 * tap elsewhere on the mask just closes it.
 */
package com.evbetor.huanlejiac.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 长按列表项时在它上面盖一层半透明遮罩，上面两个圆形按钮：“删除”(collect) 和“找相似”(findSame)。
 * 点遮罩空白处、点按钮后或调用 dismissMaskLayout 时收起
 */
public class ItemLongClickMaskHelper {
    private final Context mContext;
    /**
     * A single instance shared by all items; it is detached from its last parent before being
     * attached to another.
     */
    private final FrameLayout mMask;
    private ItemMaskClickListener mListener;

    public ItemLongClickMaskHelper(Context context) {
        mContext = context;
        mMask = new FrameLayout(context);
        mMask.setBackgroundColor(Color.parseColor("#99000000"));
        // Clickable so touches land on the mask rather than on the item beneath it.
        mMask.setClickable(true);
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMaskLayout();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button("删除", Color.parseColor("#E8542E"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs with the mask already removed.
                dismissMaskLayout();
                if (mListener != null)
                    mListener.collect();
            }
        }));
        buttons.addView(button("找相似", Color.parseColor("#FFAE34"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMaskLayout();
                if (mListener != null)
                    mListener.findSame();
            }
        }));
        // The row fills the mask, and its center gravity places the two buttons in the middle.
        mMask.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private TextView button(String text, int color, View.OnClickListener l) {
        // Each button is a 56 dp circle with 16 dp side margins, so the pair spans 176 dp.
        int size = dp(56);
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        tv.setBackground(bg);
        tv.setOnClickListener(l);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = lp.rightMargin = dp(16);
        tv.setLayoutParams(lp);
        return tv;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 在这个列表项（根布局须是 FrameLayout）上显示遮罩，之前的遮罩先收起
     */
    public void setRootFrameLayout(FrameLayout root) {
        // Removing first is needed because a view with a parent cannot be added again; calling
        // with the same root re-adds the mask and replays the fade.
        dismissMaskLayout();
        root.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Fades in over 200 ms; removal has no fade.
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(200);
        mMask.startAnimation(in);
    }

    public void setMaskItemListener(ItemMaskClickListener listener) {
        mListener = listener;
    }

    public void dismissMaskLayout() {
        // Does nothing when the mask is not attached.
        if (mMask.getParent() != null)
            ((ViewGroup) mMask.getParent()).removeView(mMask);
    }

    /**
     * Called after the mask closes: collect from the first button, findSame from the second.
     */
    public interface ItemMaskClickListener {
        void collect();

        void findSame();
    }
}
