// Stand-in for the FlycoTabLayout library (not served here): only the members this app calls.
package com.flyco.tablayout.listener;

/**
 * Told when the user taps a tab: onTabSelect for a tab that was not the current one,
 * onTabReselect for a tap on the current tab.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
