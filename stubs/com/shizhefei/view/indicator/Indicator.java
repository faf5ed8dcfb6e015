/*
 * Stand-in for the indicator library's Indicator (com.shizhefei, not served by a registry):
 * a row of tab views, one selected. Only what this app's code calls.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    interface IndicatorAdapter {
        int getCount();

        View getViewForTab(int position, View convertView, ViewGroup container);
    }

    interface OnItemSelectedListener {
        void onItemSelected(int select, int preSelect);
    }

    /** Builds one tab view per position, handing back the old view at that position. */
    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item);

    int getCurrentItem();

    /** Told when a tab is tapped. */
    void setOnItemSelectListener(OnItemSelectedListener listener);
}
