/*
 * Feeds a ViewPager with introduction pages that repeat without end. Once data is set, getCount
 * reports Integer.MAX_VALUE, and each position maps onto the list by remainder. setmDataArrayList
 * must run before any page is built, because instantiateItem reads the list directly.
 */
package cn.alvirex.cnd.wallet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.alvirex.cnd.wallet.model.IntroduceModel;
import cn.alvirex.cnd.wallet.ui.views.IntroduceView;

import java.util.ArrayList;

/**
 * Endless pages over the introduction list: page i shows item i % size.
 */
public class FocusViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<IntroduceModel> mDataArrayList;

    public FocusViewPagerAdapter(Context context) {
        mContext = context;
    }

    public void setmDataArrayList(ArrayList<IntroduceModel> dataArrayList) {
        mDataArrayList = dataArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero when there is no data, so the pager never asks instantiateItem for a page while the
        // size is zero.
        return mDataArrayList == null || mDataArrayList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its key only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 4 items, position 1001 shows item 1001 % 4 = 1.
        IntroduceModel model = mDataArrayList.get(position % mDataArrayList.size());
        IntroduceView view = new IntroduceView(mContext);
        view.setData(model.getTopImageRes(), model.getTitleImageRes(), model.getIntroduceImageRes());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
