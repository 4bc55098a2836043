/*
 * Lays out tabs in one horizontal row of equal widths and marks the current tab by color plus, per
 * tab, either an icon swap or an indicator line. setTabData builds the row from a copy of the
 * entries and keeps the current index if it still fits. Taps and setCurrentTab both go through
 * updateTabSelection and showFragment, and only the tap path then notifies the listener. With the
 * four-argument setTabData, tab i pairs with fragment i in the given container; each fragment is
 * added once, then shown or hidden.
 */
package com.evbetor.huanlejiac.view.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;
import com.evbetor.huanlejiac.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 平分宽度的标签栏。有图标的标签是图标在上文字在下（底部导航），没有图标的标签在选中时文字下面显示指示线。
 * 用 4 个参数的 setTabData 时，切换标签也切换容器里的 Fragment。
 */
public class CommonTabLayout extends FrameLayout {
    private static final int COLOR_SELECTED = 0xFF20B770;
    private static final int COLOR_UNSELECTED = 0xFF333333;

    private final LinearLayout tabsContainer;
    /**
     * Copy of the entries; its order matches the children of tabsContainer.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Index of the selected tab, kept between setTabData calls.
     */
    private int currentTab;
    private OnTabSelectListener listener;

    /**
     * Stays null until the four-argument setTabData runs; while it is null, showFragment does
     * nothing.
     */
    private FragmentManager fragmentManager;
    private int containerViewId;
    private ArrayList<Fragment> fragments;
    /** 哪些 Fragment 已经加进容器（事务提交后不一定马上执行，所以自己记） */
    private boolean[] fragmentAdded;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntities can not be NULL or EMPTY !");
        }
        this.tabEntities = new ArrayList<>(tabEntities);
        // Example: current tab 3 with a new list of 2 entries resets it to 0; with 4 entries it
        // stays 3.
        if (currentTab >= this.tabEntities.size()) {
            currentTab = 0;
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < this.tabEntities.size(); i++) {
            tabsContainer.addView(createTab(i),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection(currentTab);
    }

    /**
     * 同上，并让每个标签对应 fragments 中的一个，放在 activity 的 containerViewId 容器里，只显示当前的一个。
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        // These fields are set before setTabData so the showFragment call below finds them; the
        // fresh flag array makes every fragment count as not yet added.
        this.fragmentManager = fa.getSupportFragmentManager();
        this.containerViewId = containerViewId;
        this.fragments = fragments;
        this.fragmentAdded = new boolean[fragments.size()];
        setTabData(tabEntities);
        // Shows the fragment for the kept or reset current tab.
        showFragment(currentTab);
    }

    /**
     * Does not notify the listener; only a tap does. An index outside the tabs leaves every tab
     * unselected and switches no fragment.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
        showFragment(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private View createTab(final int position) {
        CustomTabEntity entity = tabEntities.get(position);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);

        // updateTabSelection relies on this child order: icon at 0 and title at 1 when there is an
        // icon, otherwise title at 0 and indicator at 1.
        if (hasIcon(entity)) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.addView(icon, new LinearLayout.LayoutParams(dp(23), dp(23)));
        }
        TextView title = new TextView(getContext());
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        // Icon tabs use smaller 11 sp text under a 23 dp icon; text-only tabs use 14 sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, hasIcon(entity) ? 11 : 14);
        title.setText(entity.getTabTitle());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasIcon(entity)) {
            lp.topMargin = dp(2);
        }
        tab.addView(title, lp);
        if (!hasIcon(entity)) {
            View indicator = new View(getContext());
            indicator.setBackgroundColor(COLOR_SELECTED);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(20), dp(2));
            ilp.topMargin = dp(6);
            tab.addView(indicator, ilp);
        }

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on another tab selects it before onTabSelect is called; a tap on the
                // selected tab only calls onTabReselect.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            CustomTabEntity entity = tabEntities.get(i);
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            // The casts depend on the child order built in createTab.
            if (hasIcon(entity)) {
                ((ImageView) tab.getChildAt(0)).setImageResource(
                        selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
                ((TextView) tab.getChildAt(1)).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            } else {
                ((TextView) tab.getChildAt(0)).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
                // INVISIBLE rather than GONE keeps the indicator's space, so the title does not
                // shift when the selection moves.
                tab.getChildAt(1).setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * 显示第 position 个 Fragment，隐藏其他的；第一次显示时才加进容器。
     */
    private void showFragment(int position) {
        // Returns early when not in fragment mode or when the index is outside the fragment list,
        // for example a tab past the end of a shorter list.
        if (fragmentManager == null || position < 0 || position >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Fragments never added are left untouched, so they are not placed in the container
            // until their tab is first shown.
            if (i == position) {
                if (!fragmentAdded[i]) {
                    // 先隐藏着加进容器（单独的事务），下面的 show 让第一次显示也收到 onHiddenChanged(false)，和标签库一样
                    fragmentManager.beginTransaction().add(containerViewId, fragment).hide(fragment)
                            .commitAllowingStateLoss();
                    fragmentAdded[i] = true;
                }
                ft.show(fragment);
            } else if (fragmentAdded[i]) {
                ft.hide(fragment);
            }
        }
        // Allows committing after the state has been saved, accepting that the change may then be
        // lost.
        ft.commitAllowingStateLoss();
    }

    private static boolean hasIcon(CustomTabEntity entity) {
        // A tab counts as having an icon if either id is non-zero.
        return entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
