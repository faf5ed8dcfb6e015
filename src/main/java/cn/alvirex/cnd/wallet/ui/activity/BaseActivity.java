/*
 * Base screen that builds a shared frame of title bar, notice bar, network-error bar and content
 * container, letting subclasses put their own layout into the container and adjust the title bar.
 * onCreate inflates the frame, finds its views, sets the default title and a back click that
 * finishes, and registers a connectivity receiver that onDestroy unregisters. The receiver shows
 * or hides the network-error bar as connectivity broadcasts arrive. Subclasses call
 * setContentLayout after super.onCreate, since the container is only found there.
 */
package cn.alvirex.cnd.wallet.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
public class BaseActivity extends FragmentActivity {
    /**
     * Set to the application context, not the activity, in onCreate.
     */
    protected Context mContext;
    protected RelativeLayout mLayoutRight;
    private TextView mTitleText;
    private RelativeLayout mBackLayout;
    private RelativeLayout mLayout;
    private View mContentView;
    private LinearLayout mNoticeLayout;
    private ImageView mNoticeIcon, mNoticeClose;
    private ConnectionChangeReceiver myReceiver;
    private LinearLayout mNetErrorLayout;
    private MarqueeTextView mNoticeText, mNetErrorText;
    private ImageView mRightImage, mTitleBack;
    protected SuperApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_activity);
        mContext = getApplicationContext();
        mLayout = findViewById(R.id.base_container_content);
        mTitleBack = findViewById(R.id.title_back);
        mRightImage = findViewById(R.id.title_right);
        mTitleText = findViewById(R.id.title_title);
        mBackLayout = findViewById(R.id.back_layout);
        mLayoutRight = findViewById(R.id.title_right_layout);
        mNoticeLayout = findViewById(R.id.base_notice_layout);
        mNoticeClose = findViewById(R.id.base_notice_close_image);
        mNoticeIcon = findViewById(R.id.base_notice_image);
        mNoticeText = findViewById(R.id.base_notice_text);
        mNetErrorLayout = findViewById(R.id.base_net_error_layout);
        mNetErrorText = findViewById(R.id.base_net_error_text);
        mTitleText.setText(R.string.app_name);
        // Registered here and unregistered in onDestroy; each activity instance gets its own
        // receiver.
        registerReceiver();
        findViewById(R.id.base_title_line).setVisibility(View.GONE);
        // Default back action; subclasses replace it through setBackClick.
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mApplication = (SuperApplication) getApplication();
        setRightGone();
    }

    /**
     * 用来加载非TAB页的内容区域
     */
    protected void setContentLayout(int resId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout params, so MATCH_PARENT params are
        // set explicitly before adding it to the container; the root's background is cleared as
        // well.
        mContentView = inflater.inflate(resId, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        mContentView.setBackgroundDrawable(null);
        // If the container was not found, the inflated view is kept in mContentView but never
        // shown.
        if (mLayout != null) {
            mLayout.addView(mContentView);
        }
    }

    protected void setContentLayout(View view) {
        if (mLayout != null) {
            mLayout.addView(view);
        }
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
     * 添加回退点击事件
     */
    public void setBackClick(View.OnClickListener listener) {
        if (mBackLayout != null)
            mBackLayout.setOnClickListener(listener);
    }

    /*
     * 添加回退布局是否可见
     */
    public void setBackLayoutVisible(int visible) {
        // Takes a View visibility constant such as View.GONE; unlike the nearby setters it has no
        // null check, so it needs onCreate to have run.
        mBackLayout.setVisibility(visible);
    }

    /**
     * 添加右侧点击事件
     */
    public void setRightClick(View.OnClickListener listener) {
        if (mLayoutRight != null)
            mLayoutRight.setOnClickListener(listener);
    }

    /**
     * 隐藏右侧图片
     */
    public void setRightGone() {
        // Uses INVISIBLE, so the image keeps its space in the title bar.
        if (mRightImage != null)
            mRightImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏左侧返回图标
     */
    public void setLeftGone() {
        if (mTitleBack != null) {
            mTitleBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 右侧图片设置
     */
    public void setRightImage(int resId) {
        mRightImage.setImageResource(resId);
    }

    /**
     * 显示提示条
     */
    public void showNotice(int resid, String text) {
        mNoticeLayout.setVisibility(View.VISIBLE);
        // A resource id of zero or less hides the icon; for example showNotice(0, text) shows the
        // bar with text only.
        if (resid > 0) {
            mNoticeIcon.setImageResource(resid);
            mNoticeIcon.setVisibility(View.VISIBLE);
        } else {
            mNoticeIcon.setVisibility(View.GONE);
        }
        mNoticeText.setText(text);
    }
    
    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching the registration in
        // onCreate.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 添加网络状态监听器
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        // Calls the framework's two-argument registerReceiver, not this private no-argument method
        // of the same name.
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * 注销网络状态监听器
     */
    private void unregisterReceiver() {
        // Likewise calls the framework's one-argument unregisterReceiver; myReceiver is non-null
        // once onCreate has run.
        unregisterReceiver(myReceiver);

    }

    /**
     * 网络状态改变
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        /**
         * Inner, non-static class so it can reach mNetErrorLayout of the activity that registered
         * it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {


            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Both networks known: the error bar shows only when neither is connected, so mobile
            // down with Wi-Fi up hides it.
            if (mobNetInfo != null && wifiNetInfo != null) {
                if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mNetErrorLayout.setVisibility(View.GONE);
                }
            } else if (mobNetInfo == null && wifiNetInfo != null) {
                // Only Wi-Fi known: the bar follows Wi-Fi alone. If Wi-Fi info is null, the bar is
                // left as it was.
                if (!wifiNetInfo.isConnected()) {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mNetErrorLayout.setVisibility(View.GONE);
                }
            }

        }
    }

}
