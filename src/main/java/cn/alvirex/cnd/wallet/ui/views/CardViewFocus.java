/*
 * A rotating introduction panel. The constructor inflates a layout that holds a FocusViewPager and
 * a dot container, then initData fills the pager with four fixed introduction pages. Callers start
 * the automatic page rolling with startRollTime and stop it with destroyView. The pager draws the
 * dots into the container itself whenever a page is selected. The pager and its adapter share the
 * same list instance, dataList.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.adapter.FocusViewPagerAdapter;
import cn.alvirex.cnd.wallet.model.IntroduceModel;

import java.util.ArrayList;

public class CardViewFocus extends RelativeLayout {

    private Context mContext;
    private FocusViewPager mFocusViewPager;
    private RelativeLayout mPointView;
    private FocusViewPagerAdapter mFocusViewPagerAdapter;
    /**
     * This one list is handed to both the pager and its adapter and is never cleared, so each
     * extra call to initData appends another four models to it.
     */
    private ArrayList<IntroduceModel> dataList = new ArrayList<IntroduceModel>();

    public CardViewFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CardViewFocus(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cardview_focus, this);
        mFocusViewPager = findViewById(R.id.card_view_focus_viewpager);
        mPointView = findViewById(R.id.card_view_focus_point_relative);
        // Runs from both constructors, so the pager and dot container must be found above before
        // initData uses mFocusViewPager.
        initData();
    }

    public void initData() {
        // A fresh adapter is created on every call and replaces the previous one on the pager.
        mFocusViewPagerAdapter = new FocusViewPagerAdapter(mContext);
        mFocusViewPager.setAdapter(mFocusViewPagerAdapter);

        // Each model carries three drawable ids for one page: the large top image, the title image
        // and the subtitle image.
        IntroduceModel model = new IntroduceModel();
        model.setTopImageRes(R.drawable.intro_img_01);
        model.setTitleImageRes(R.drawable.intro_title_01);
        model.setIntroduceImageRes(R.drawable.intro_subtitle_01);

        IntroduceModel model2 = new IntroduceModel();
        model2.setTopImageRes(R.drawable.intro_img_02);
        model2.setTitleImageRes(R.drawable.intro_title_02);
        model2.setIntroduceImageRes(R.drawable.intro_subtitle_02);

        IntroduceModel model3 = new IntroduceModel();
        model3.setTopImageRes(R.drawable.intro_img_03);
        model3.setTitleImageRes(R.drawable.intro_title_03);
        model3.setIntroduceImageRes(R.drawable.intro_subtitle_03);

        IntroduceModel model4 = new IntroduceModel();
        model4.setTopImageRes(R.drawable.intro_img_04);
        model4.setTitleImageRes(R.drawable.intro_title_04);
        model4.setIntroduceImageRes(R.drawable.intro_subtitle_04);

        dataList.add(model);
        dataList.add(model2);
        dataList.add(model3);
        dataList.add(model4);

        // The list must reach the pager before its initView runs, because initView reads the list
        // size to pick the starting page and would throw on a null list.
        mFocusViewPager.setmDataArrayList(dataList);
        mFocusViewPagerAdapter.setmDataArrayList(dataList);
        mFocusViewPager.initView();
    }

    public void startRollTime() {
        // Unlike destroyView this has no null check, so it relies on the constructor having found
        // the pager and on no null having been set since.
        mFocusViewPager.startRollTimer();
    }

    public void destroyView() {
        // The pager can be null if the layout lacks the id or if setmFocusViewPager was given
        // null.
        if (mFocusViewPager != null) {
            mFocusViewPager.destroyView();
        }
    }

    public FocusViewPager getmFocusViewPager() {
        return mFocusViewPager;
    }

    public void setmFocusViewPager(FocusViewPager mFocusViewPager) {
        this.mFocusViewPager = mFocusViewPager;
    }

    public RelativeLayout getmPointView() {
        return mPointView;
    }

    /**
     * Replacing this view does not move the dots, because FocusViewPager finds its dot container
     * by id through its own parent.
     */
    public void setmPointView(RelativeLayout mPointView) {
        this.mPointView = mPointView;
    }
}
