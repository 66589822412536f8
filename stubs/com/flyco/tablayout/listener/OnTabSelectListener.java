/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (not served by any registry): told when a tab is
 * tapped, as a new selection or as a tap on the tab already selected.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
