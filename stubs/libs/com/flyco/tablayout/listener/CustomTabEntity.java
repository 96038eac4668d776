// Stand-in for the FlycoTabLayout library (not served here): only the members this app calls.
package com.flyco.tablayout.listener;

/**
 * One tab of a {@link com.flyco.tablayout.CommonTabLayout}: its title and its icons for the
 * selected and unselected states. An icon of 0 means the tab shows its title only.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
