/*
 * An endlessly advancing ViewPager for introduction pages. initView jumps to a large start page,
 * attaches the dot-drawing listener, sets a slower scroll and creates a Handler on the calling
 * thread. startRollTimer posts a message every few seconds from a Timer thread, and handleMessage
 * moves one page forward on the Handler's thread. Page positions are mapped back to data items
 * with a modulo of the list size. The data list must be set through setmDataArrayList before
 * initView.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.constants.Constants;
import cn.alvirex.cnd.wallet.model.IntroduceModel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FocusViewPager extends ViewPager implements Handler.Callback {

	protected Context mContext = null;
	/**
	 * Alias of this pager, used by the listener and the handler code.
	 */
	protected ViewPager viewPager = null;
	private ViewPagerScroller viewScroller;
	private Handler mHandler;
	/**
	 * The first automatic advance comes after 5000 ms, then one every 5000 ms; each page slide is
	 * given 1000 ms.
	 */
	private final int DELAY_START_TIME = 5 * 1000;
	private final int TIMER_PERIOD = 5 * 1000;
	private final int SCROLL_DURATION = 1000;
	private Timer mRollTimer;

	private ArrayList<IntroduceModel> mDataArrayList;



	public FocusViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		viewPager = this;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * The listener is attached after the first jump, so only the jump to VIEW_PAGER_MAX_INDEX
	 * (100000) draws the dots. Page i maps to item i % size; with four items 100000 % 4 = 0, so
	 * the first dot is active.
	 * mHandler binds to the calling thread's looper.
	 */
	public void initView() {
		// Throws on a null list, so setmDataArrayList has to be called first.
		setCurrentItem(getmDataArrayList().size() * Constants.VIEW_PAGER_MAX_INDEX);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(Constants.VIEW_PAGER_MAX_INDEX);
		viewScroller = new ViewPagerScroller(mContext);
		viewScroller.setScrollDuration(SCROLL_DURATION);
		viewScroller.initViewPagerScroll(viewPager);
		// Created last, so until then the timer task finds mHandler null and drops its ticks.
		mHandler = new Handler(this);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			if (getmDataArrayList() == null || getmDataArrayList().size() == 0)
				return;
			// Maps page index to item index; for example, page 10 with four items gives 2, so the
			// third dot becomes active.
			int posi = i % getmDataArrayList().size();
			// Requires the pager's direct parent to be a RelativeLayout that contains the dot
			// container with this id.
			RelativeLayout pointLayout = ((RelativeLayout) viewPager
					.getParent()).findViewById(R.id.card_view_focus_point_relative);
			// All dots are rebuilt on every selection, one per data item.
			pointLayout.removeAllViews();
			for (int j = 0; j < mDataArrayList.size(); j++) {
				ImageView pointView = new ImageView(mContext);
				RelativeLayout.LayoutParams pointParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				pointParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Dots are 18 by 18 pixels and pinned to the bottom, with left margins 50 pixels
				// apart: 0, 50, 100 and 150 for four items.
				pointParam.setMargins(j * 50, 20, 50, 32);
				pointParam.width = 18;
				pointParam.height = 18;
				if (j == posi) {
					pointView.setBackgroundResource(R.drawable.dot_active);
				} else {
					pointView.setBackgroundResource(R.drawable.dot_norml);
				}
				pointView.setScaleType(ImageView.ScaleType.CENTER);
				pointView.setLayoutParams(pointParam);
				pointLayout.addView(pointView);
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}

	}

	public void startRollTimer() {
		// Each call makes a new Timer and keeps only the newest one, so destroyView should run
		// before starting again or the earlier timer keeps ticking.
		mRollTimer = new Timer();
		mRollTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mHandler != null) {
					// The task runs on the Timer's own thread, and the message moves the page
					// change onto the Handler's thread.
					mHandler.sendEmptyMessage(0);
				}
			}
		}, DELAY_START_TIME, TIMER_PERIOD);
	}

	public void destroyView() {
		if (mRollTimer != null) {
			// cancel stops future ticks, and nulling the field makes a second destroyView call do
			// nothing.
			mRollTimer.cancel();
			mRollTimer = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public ArrayList<IntroduceModel> getmDataArrayList() {
		return mDataArrayList;
	}

	public void setmDataArrayList(ArrayList<IntroduceModel> mDataArrayList) {
		this.mDataArrayList = mDataArrayList;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 0:

			// Advances one page past the current one, using the scroll duration set in initView.
			viewPager.setCurrentItem(getCurrentItem() + 1);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}
}
