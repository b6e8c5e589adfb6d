// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener (library not served).
package com.flyco.tablayout.listener;

/**
 * Told when a tab is tapped: onTabSelect for a tab that was not current, onTabReselect for the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
