// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity (library not served).
package com.flyco.tablayout.listener;

/**
 * One tab: its title and its icons for the selected and unselected states.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
