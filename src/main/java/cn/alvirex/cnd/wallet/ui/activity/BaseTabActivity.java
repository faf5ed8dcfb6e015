/*
 * Base screen for tab pages that builds a frame of title bar, notice bar and content container,
 * like BaseActivity, and lets subclasses fill the container and tune the title bar. Unlike
 * BaseActivity it keeps the activity itself as mContext, registers no connectivity receiver, sets
 * no default back action and can hide the whole title bar. Subclasses call setContentLayout after
 * super.onCreate, since the container is only found there.
 */
package cn.alvirex.cnd.wallet.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.application.SuperApplication;
import cn.alvirex.cnd.wallet.ui.views.MarqueeTextView;

/**
 * ui层基类
 */
public class BaseTabActivity extends FragmentActivity {
    protected Context mContext;
    protected RelativeLayout mLayoutRight;
    private LinearLayout mTitleLayout;
    private TextView mTitleText;
    private LinearLayout mLeftLayout;
    private RelativeLayout mLayout;
    private View mContentView;
    private LinearLayout mNoticeLayout;
    private ImageView mNoticeIcon, mNoticeClose;
    private ImageView mRightImage;
    private SuperApplication mApplication;
    private LinearLayout mNetErrorLayout;
    private MarqueeTextView mNoticeText;
    private TextView mNetErrorText;
    private ImageView mImageArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_base_activity);
        // The activity itself, so mContext lives only as long as this screen.
        mContext = this;
        mLayout = findViewById(R.id.base_container_content);
        mTitleLayout = findViewById(R.id.base_container_title);
        mLeftLayout = findViewById(R.id.title_back_layout);
        mRightImage = findViewById(R.id.title_right);
        mTitleText = findViewById(R.id.title_title);
        mLayoutRight = findViewById(R.id.title_right_layout);
        mNoticeLayout = findViewById(R.id.base_notice_layout);
        mNoticeClose = findViewById(R.id.base_notice_close_image);
        mNoticeIcon = findViewById(R.id.base_notice_image);
        mNoticeText = findViewById(R.id.base_notice_text);
        mNetErrorLayout = findViewById(R.id.base_net_error_layout);
        mNetErrorText = findViewById(R.id.base_net_error_text);
        mImageArrow = findViewById(R.id.image_arrow);
        // Default title; subclasses override it through setActivityTitle.
        mTitleText.setText(R.string.app_name);
        findViewById(R.id.base_title_line).setVisibility(View.GONE);
        mApplication = (SuperApplication) getApplication();
    }

    /**
     * 用来加载非TAB页的内容区域
     */
    protected void setContentLayout(int resId) {
        // Inflating with a null parent drops the root's layout params, so MATCH_PARENT params are
        // set explicitly and its background is cleared; if the container is missing, the view is
        // never added.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(resId, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        mContentView.setBackgroundDrawable(null);
        if (mLayout != null) {
            mLayout.addView(mContentView);
        }
    }

    protected void setContentLayout(View view) {
        if (mLayout != null) {
            mLayout.addView(view);
        }
    }

    public void setTitleVisibility(int visibility) {
        // Takes a View visibility constant: GONE frees the title bar's space, INVISIBLE keeps it.
        // There is no null check, so call only after onCreate.
        mTitleLayout.setVisibility(visibility);
    }

    /**
     * 设置标题
     */
    public void setActivityTitle(int resid) {
        if (mTitleText != null)
            mTitleText.setText(resid);
    }

    public void setActivityTitle(String title) {
        if (mTitleText != null)
            mTitleText.setText(title);
    }

    /**
     * 隐藏navbar的返回键
     */
    public void setLeftHidden() {
        // INVISIBLE keeps the back area's space in the title bar; setLeftVisible restores it.
        mLeftLayout.setVisibility(View.INVISIBLE);
    }

    public void setLeftVisible() {
        mLeftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 添加回退点击事件
     */
    public void setBackClick(View.OnClickListener listener) {
        // No listener is set in onCreate, so the back area does nothing on click until this is
        // called.
        if (mLeftLayout != null)
            mLeftLayout.setOnClickListener(listener);
    }

    /**
     * 右侧图片
     */
    public void setRightImage(int resId) {
        mRightImage.setImageResource(resId);
    }

    /**
     * 右边按钮点击事件
     */
    public void setRightClick(View.OnClickListener listener) {
        // Attaches to the image, not to mLayoutRight as BaseActivity does, so only taps on the
        // image itself fire.
        mRightImage.setOnClickListener(listener);
    }

    /**
     * 显示提示条
     */
    public void showNotice(int resid, String text) {
        mNoticeLayout.setVisibility(View.VISIBLE);
        // A resource id of zero or less hides the icon and shows the text alone.
        if (resid > 0) {
            mNoticeIcon.setImageResource(resid);
            mNoticeIcon.setVisibility(View.VISIBLE);
        } else {
            mNoticeIcon.setVisibility(View.GONE);
        }
        mNoticeText.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
