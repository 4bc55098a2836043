/*
 * Builds a vertical layout with a fixed-height tab bar, a one-pixel line under it and a container
 * that takes the remaining height. setDropDownMenu must run before any menu can open. It makes one
 * tab per title and stacks three layers in the container: the content view, a click-catching mask,
 * and a popup frame holding one popup per tab. Tapping a tab shows only its popup over the mask
 * and styles it as open, while tapping the same tab or the mask closes everything.
 * currentTabPosition tracks the open tab, and lastTabPosition tracks the last one opened, which
 * setTabText falls back to.
 */
package com.evbetor.huanlejiac.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选菜单：顶部一排标签，点击标签在内容上方展开对应的菜单视图，再次点击或点遮罩收起。
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Text and default-arrow color of the open tab; closed tabs use COLOR_UNSELECTED.
     */
    private static final int COLOR_SELECTED = 0xFF20B770;
    private static final int COLOR_UNSELECTED = 0xFF333333;
    private static final int COLOR_LINE = 0xFFEEEEEE;
    /**
     * Background of the mask laid over the content while a menu is open.
     */
    private static final int COLOR_MASK = 0x88888888;

    /** 标签栏 */
    private LinearLayout tabMenuView;
    /** 内容、遮罩和菜单的容器 */
    private FrameLayout containerView;
    /** 菜单视图的容器 */
    private FrameLayout popupMenuViews;
    private View maskView;

    /**
     * Title views of the tabs built by setDropDownMenu, indexed like popupViews; views added by
     * addTabEnd are not in this list.
     */
    private final List<TextView> tabTexts = new ArrayList<>();
    /**
     * Optional drawable ids per tab for the open and closed states; a missing, null or zero entry
     * falls back to ArrowDrawable.
     */
    private List<Integer> selectedIcons;
    private List<Integer> unselectedIcons;
    /** 打开的标签，-1 为全部收起 */
    private int currentTabPosition = -1;
    /** 最近打开过的标签，收起后 setTabText 仍作用于它 */
    private int lastTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View underLine = new View(context);
        underLine.setBackgroundColor(COLOR_LINE);
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        // Zero height with weight 1 makes the container take all height left after the tab bar and
        // line.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * 标签和菜单一一对应，contentView 放在菜单下面；图标用默认箭头。
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        setDropDownMenu(tabTexts, popupViews, contentView, null, null);
    }

    /**
     * 同上，selectedIcons / unselectedIcons 是每个标签展开和收起时的图标（drawable id）。
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView,
                                List<Integer> selectedIcons, List<Integer> unselectedIcons) {
        // Tab index i drives popup child i in switchMenu, so the two lists must be the same size.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        this.selectedIcons = selectedIcons;
        this.unselectedIcons = unselectedIcons;
        // A second call rebuilds everything, so the positions and old views are dropped first.
        currentTabPosition = -1;
        lastTabPosition = -1;
        tabMenuView.removeAllViews();
        this.tabTexts.clear();
        containerView.removeAllViews();

        // Every tab except the last gets a divider after it; with three tabs the bar holds tab,
        // line, tab, line, tab.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i, i < tabTexts.size() - 1);
        }

        // A view can have only one parent, so it is removed from any earlier parent before being
        // added here.
        detach(contentView);
        // Children are added in drawing order: content first, then the mask above it, then the
        // popups on top.
        containerView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        maskView.setBackgroundColor(COLOR_MASK);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 菜单最多占屏幕高度的 60%
                int max = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
                // Example: on a 2000 px tall screen max is 1200, so a limit of 1500 or an
                // unspecified height becomes at most 1200, while a limit of 900 passes through
                // unchanged.
                int size = MeasureSpec.getSize(heightMeasureSpec);
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        popupMenuViews.setBackgroundColor(Color.WHITE);
        popupMenuViews.setVisibility(GONE);
        // Each popup starts hidden; switchMenu shows one at a time by index.
        for (View view : popupViews) {
            detach(view);
            view.setVisibility(GONE);
            popupMenuViews.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * index is captured for the click handler and also selects the icon entry; the new tab starts
     * in the closed style.
     */
    private void addTab(String text, final int index, boolean withDivider) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setGravity(Gravity.CENTER);
        TextView tv = new TextView(getContext());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setCompoundDrawablePadding(dp(4));
        tv.setText(text);
        tab.addView(tv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        // Weight 1 with zero width shares the bar equally among the tabs and any views from
        // addTabEnd.
        tabMenuView.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tabTexts.add(tv);
        setTabStyle(index, false);
        if (withDivider) {
            addDivider();
        }
    }

    private void addDivider() {
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        // Vertical margins keep the divider shorter than the bar's full height.
        lp.topMargin = lp.bottomMargin = dp(12);
        tabMenuView.addView(line, lp);
    }

    /**
     * 在标签栏末尾加一个自定义标签（点击由调用方处理）。
     */
    public void addTabEnd(View view) {
        detach(view);
        // A divider is added only when the bar already has children, so an end view in an empty
        // bar has none before it.
        if (tabMenuView.getChildCount() > 0) {
            addDivider();
        }
        // The view gets the same equal share as the tabs but no selection styling or switchMenu
        // handling.
        tabMenuView.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * 改当前（或最近打开过的）标签的文字。
     */
    public void setTabText(String text) {
        // Example: after tab 2 is opened and then closed, currentTabPosition is -1 and
        // lastTabPosition is 2, so tab 2's text changes; before any tab has opened, nothing
        // changes.
        int pos = currentTabPosition != -1 ? currentTabPosition : lastTabPosition;
        if (pos >= 0 && pos < tabTexts.size()) {
            tabTexts.get(pos).setText(text);
        }
    }

    public boolean isShowing() {
        return currentTabPosition != -1;
    }

    public void closeMenu() {
        if (currentTabPosition == -1) {
            return;
        }
        // lastTabPosition is left unchanged, so setTabText can still reach the tab that was just
        // closed.
        setTabStyle(currentTabPosition, false);
        hidePopups();
        currentTabPosition = -1;
    }

    private void switchMenu(int index) {
        // Before setDropDownMenu has built the popups, there is nothing to open.
        if (popupMenuViews == null) {
            return;
        }
        // A second tap on the open tab acts as a toggle and closes it.
        if (currentTabPosition == index) {
            closeMenu();
            return;
        }
        // Moving from one open tab to another restyles all tabs and swaps the visible popup
        // without closing in between.
        for (int i = 0; i < tabTexts.size(); i++) {
            setTabStyle(i, i == index);
            popupMenuViews.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        currentTabPosition = index;
        lastTabPosition = index;
    }

    private void hidePopups() {
        // The null checks cover calls made before setDropDownMenu.
        if (popupMenuViews != null) {
            popupMenuViews.setVisibility(GONE);
        }
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
    }

    /**
     * Sets the text color and a right-hand icon for one tab: the icon list for the state is tried
     * at index, and an 8 by 5 dp ArrowDrawable is used when no id is given.
     */
    private void setTabStyle(int index, boolean selected) {
        TextView tv = tabTexts.get(index);
        tv.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        List<Integer> icons = selected ? selectedIcons : unselectedIcons;
        Drawable icon = null;
        if (icons != null && index < icons.size() && icons.get(index) != null && icons.get(index) != 0) {
            icon = getResources().getDrawable(icons.get(index));
        }
        if (icon == null) {
            icon = new ArrowDrawable(selected, dp(8), dp(5));
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so bounds are
        // set here to the intrinsic size.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, icon, null);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating: 44 dp at density 2.75 gives
     * 121 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 没给图标时用的三角箭头：收起时灰色朝下，展开时绿色朝上。
     */
    private static class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean up;
        private final int width;
        private final int height;

        /**
         * up selects both the direction and the color; width and height become the intrinsic size.
         */
        ArrowDrawable(boolean up, int width, int height) {
            this.up = up;
            this.width = width;
            this.height = height;
            paint.setColor(up ? COLOR_SELECTED : 0xFF999999);
        }

        @Override
        public void draw(Canvas canvas) {
            // The triangle fills the current bounds: pointing up, its base runs along the bottom
            // edge with the apex at top center; pointing down, the reverse.
            float l = getBounds().left, t = getBounds().top;
            float w = getBounds().width(), h = getBounds().height();
            Path path = new Path();
            if (up) {
                path.moveTo(l, t + h);
                path.lineTo(l + w, t + h);
                path.lineTo(l + w / 2, t);
            } else {
                path.moveTo(l, t);
                path.lineTo(l + w, t);
                path.lineTo(l + w / 2, t + h);
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the triangle leaves the corners of its bounds
            // unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
