// Stand-in for shizhefei ViewPagerIndicator: Indicator, a row of tabs that follows a pager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

/** What IndicatorViewPager needs from a tab row. */
public interface Indicator {
    /** Rebuilds the tabs from adapter. */
    void setTabAdapter(TabAdapter adapter);

    /** Marks the tab at position as selected (View.setSelected). */
    void setCurrentItem(int position);

    /** Told when the user taps a tab. */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface TabAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
