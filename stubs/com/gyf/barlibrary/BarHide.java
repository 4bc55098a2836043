// Stand-in for gyf ImmersionBar (barlibrary): BarHide, which system bars ImmersionBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    /** hide the status bar */
    FLAG_HIDE_STATUS_BAR,
    /** hide the navigation bar */
    FLAG_HIDE_NAVIGATION_BAR,
    /** hide both */
    FLAG_HIDE_BAR,
    /** show both */
    FLAG_SHOW_BAR
}
