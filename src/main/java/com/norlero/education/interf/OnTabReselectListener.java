package com.norlero.education.interf;

/**
 * 底部导航栏的当前页签被再次点击时，由 MainActivity 通知该页签的 Fragment
 */
public interface OnTabReselectListener {
    void onTabReselect();
}
