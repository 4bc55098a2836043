/*
 * Callbacks CommonTabLayout fires on a tap, with the tapped tab's index.
 */
package com.evbetor.huanlejiac.view.tablayout.listener;

/**
 * 标签点击回调：点到别的标签为 onTabSelect，点到当前标签为 onTabReselect。
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
