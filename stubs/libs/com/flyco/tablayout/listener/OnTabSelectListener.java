// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener (not served by any registry here).
package com.flyco.tablayout.listener;

/** Told when the user taps a tab: a tab other than the current one is selected, the current one reselected. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
