/*
 * Holds one tab's title and its two icon ids, fixed at construction, and hands them to the tab
 * layout through the three CustomTabEntity getters.
 */
package com.commonlibrary.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of a CommonTabLayout; an icon of 0 means the tab shows no icon.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * Order is title, selected icon, unselected icon; swapping the two ints still compiles but
     * inverts which icon marks the current tab.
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
