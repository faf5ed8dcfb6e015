/*
 * Stand-in for the indicator library's IndicatorViewPager (com.shizhefei, not served by a
 * registry): joins an Indicator to a ViewPager of fragments. Only what this app's code calls.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** Tabs and pages of one pager: getViewForTab for the indicator, getFragmentForPage for pages. */
    public static abstract class IndicatorFragmentPagerAdapter implements Indicator.IndicatorAdapter {

        private final FragmentManager mFragmentManager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public abstract Fragment getFragmentForPage(int position);

        /**
         * Pages are keyed by the fragment they hold, so a page list that changed brings its new
         * fragments while the ones kept are reused.
         */
        FragmentPagerAdapter newPagerAdapter() {
            return new FragmentPagerAdapter(mFragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public long getItemId(int position) {
                    return System.identityHashCode(getFragmentForPage(position));
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }
    }

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mListener;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int select, int preSelect) {
                mViewPager.setCurrentItem(select, false);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pre = mIndicator.getCurrentItem();
                mIndicator.setCurrentItem(position);
                if (mListener != null) {
                    mListener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mIndicator.setAdapter(adapter);
        mViewPager.setAdapter(adapter.newPagerAdapter());
        mIndicator.setCurrentItem(mViewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean anim) {
        mViewPager.setCurrentItem(item, anim);
        mIndicator.setCurrentItem(item);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mListener = listener;
    }
}
