package com.evbetor.huanlejiac.view.tablayout.listener;

/**
 * CommonTabLayout 的一个标签：标题和选中 / 未选中图标（drawable id，0 为无图标）。
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
