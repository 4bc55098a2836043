/*
 * Tab item for the custom tab layout: the title and the selected and unselected icons are fixed at
 * construction and returned unchanged through the CustomTabEntity getters.
 */
package com.evbetor.huanlejiac.bean;

import com.evbetor.huanlejiac.view.tablayout.listener.CustomTabEntity;

// 底部 / 顶部 tab 项
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * There are no setters, so changing a tab means building a new TabEntity.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
