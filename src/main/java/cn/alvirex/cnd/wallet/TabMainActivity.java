/*
 * Hosts the app's two bottom tabs: a first page chosen by login state and a "mine" page, both
 * paged through an IndicatorViewPager. The first page is a BorrowFragment when no token is stored
 * and an H5Fragment once one is. onCreate builds the page list once, and onResume, logoutPage and
 * changeToH5Page later rebuild it and re-attach the same adapter. The adapter reads mPageList on
 * demand, so every rebuild must leave exactly two entries. On creation it also starts an
 * asynchronous update check and reports device details for a logged-in user.
 */
package cn.alvirex.cnd.wallet;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.http.parse.ParseTool;
import cn.alvirex.cnd.wallet.model.UpdateModel;
import cn.alvirex.cnd.wallet.model.YmjBaseModel;
import cn.alvirex.cnd.wallet.ui.activity.BaseTabActivity;
import cn.alvirex.cnd.wallet.ui.fragments.BorrowFragment;
import cn.alvirex.cnd.wallet.ui.fragments.H5Fragment;
import cn.alvirex.cnd.wallet.ui.fragments.MineFragment;
import cn.alvirex.cnd.wallet.utils.DeviceUtils;
import cn.alvirex.cnd.wallet.utils.Utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;

public class TabMainActivity extends BaseTabActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private IndicatorViewPager indicatorViewPager;

    /**
     * Backs MyAdapter.getFragmentForPage. After onCreate, logoutPage or changeToH5Page it holds
     * exactly two pages: first the login-dependent page, then the shared MineFragment. onResume
     * compares index 0 by identity to decide which page is showing.
     */
    private ArrayList<Fragment> mPageList = new ArrayList<>();

    private BorrowFragment borrowFragment;
    private H5Fragment h5Fragment;
    private MineFragment mineFragment;

    private MyAdapter myAdapter;

    private Indicator indicator;

    /**
     * Updated by the page-change listener so that changeToH5Page can return to the tab the user
     * was on after the adapter is reset.
     */
    private int selectPage = 0;

    private final int REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tab_main);
        setTitleVisibility(View.GONE);

        SViewPager viewPager = findViewById(R.id.tabmain_viewPager);
        indicator = (Indicator) findViewById(R.id.tabmain_indicator);

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        // Login state means a non-empty stored token, and it decides which fragment fills the
        // first tab.
        if (UserApi.isLogin(mContext)) {
            h5Fragment = new H5Fragment();
            mPageList.add(h5Fragment);
        } else {
            borrowFragment = new BorrowFragment();
            mPageList.add(borrowFragment);
        }
        mineFragment = new MineFragment();
        mPageList.add(mineFragment);

        myAdapter = new MyAdapter(getSupportFragmentManager());

        indicatorViewPager.setAdapter(myAdapter);

        // Swiping is disabled, so only the tab indicator changes pages. An offscreen limit of 2
        // keeps both pages alive.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(2);

        setLeftHidden();

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                selectPage = currentItem;
            }
        });

        // Fire-and-forget network call. Any update dialog appears later from the response
        // callback.
        update_check();

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);

        // Without READ_PHONE_STATE, the literal "6.0+" is reported in place of the IMEI. The
        // permission is only checked here, not requested.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            deviceInfo("6.0+");
        } else {
            deviceInfo(DeviceUtils.getImei(this));
        }

    }

    /**
     * Clearing the token makes UserApi.isLogin false. The list is rebuilt with a fresh
     * BorrowFragment and the existing MineFragment. Setting the same adapter again forces the
     * pager to reload its pages, and it then jumps without animation to index 1, the mine tab.
     */
    public void logoutPage() {
        UserApi.saveToken(mContext, "");
        mPageList.clear();
        borrowFragment = new BorrowFragment();
        mPageList.add(borrowFragment);
        mPageList.add(mineFragment);
        indicatorViewPager.setAdapter(myAdapter);
        indicatorViewPager.setCurrentItem(1, false);
    }

    /**
     * Mirror of logoutPage for a logged-in user: it swaps in a fresh H5Fragment as page 0 and
     * restores the previously selected tab instead of forcing the mine tab.
     */
    public void changeToH5Page() {
        h5Fragment = new H5Fragment();
        mPageList.clear();
        mPageList.add(h5Fragment);
        mPageList.add(mineFragment);
        indicatorViewPager.setAdapter(myAdapter);
        indicatorViewPager.setCurrentItem(selectPage, false);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, for example after a login
        // elsewhere. A token exists but page 0 is still the BorrowFragment, so the page is
        // swapped. If page 0 is already the H5Fragment, the identity check fails and nothing is
        // rebuilt.
        if (UserApi.isLogin(this) && mPageList.get(0) != null && mPageList.get(0) == borrowFragment) {
            changeToH5Page();
        }
    }

    /**
     * The positive slot is labelled cancel and only dismisses. The negative slot is labelled ok
     * and asks MineFragment to log out, but only while that fragment is visible; otherwise
     * confirming just closes the dialog.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.mine_logout_notice);
        builder.setPositiveButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mineFragment != null && mineFragment.isVisible()) {
                    mineFragment.logout();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(), so this colouring must follow it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * 页面adapter
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * The length of tabNames fixes getCount at 2, and it must match the size of mPageList for
         * getFragmentForPage to index correctly.
         */
        private String[] tabNames = {getString(R.string.tab_borrow), getString(R.string.tab_mine)};
        private int[] tabIcons = {R.drawable.maintab_1_selector, R.drawable.maintab_2_selector};
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled tab view and inflates only when none is passed. Text, top icon,
            // 3dp padding and 10sp size are reapplied every time, because a recycled view may
            // belong to the other position.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.tab_main, container, false);
            }
            textView.setText(tabNames[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            textView.setCompoundDrawablePadding(Utils.dip2px(getBaseContext(), 3));
            textView.setTextSize(10);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return mPageList.get(position);
        }
    }

    /**
     * 版本更新提示框
     */
    private void showUpdateDialog(final UpdateModel updateModel) {
        // A null model shows nothing. The dialog cannot be cancelled by back or outside touches.
        // The ignore button is added only when the update is not forced, so a forced update leaves
        // update as the only choice.
        if (updateModel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ymj_update_new_version_notice);
            builder.setMessage(updateModel.getSummary());
            builder.setCancelable(false);
            if (!updateModel.isForce_update()) {
                builder.setPositiveButton(R.string.ymj_update_new_version_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }
            builder.setNegativeButton(R.string.ymj_update_new_version_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hands the download URL to whatever app handles ACTION_VIEW, then closes this
                    // activity.
                    download(updateModel.getDownload_url());
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 下载新版本
     */
    private void download(String apkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
        startActivity(intent);
    }

    /**
     * Sends the stored mobile number, the given IMEI string and the device brand, model and OS
     * release, only when logged in. Both callbacks are empty, so the outcome is ignored.
     */
    private void deviceInfo(String imei) {
        if (UserApi.isLogin(mContext)) {
            Request<String> deviceInfoRequest = HttpApi.getInstance(mContext).deviceInfo(UserApi.getMobileNumber(mContext), imei, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            HttpApi.getInstance(mContext).startRequestQuietly(deviceInfoRequest);
        }
    }

    /**
     * Sends the version_code string resource to the server. A dialog is shown only when the parsed
     * response reports success and the update model says a newer version exists. Request errors
     * are only logged.
     */
    private void update_check() {
        String versionCode = getString(R.string.version_code);
        Request<String> updateRequest = HttpApi.getInstance(mContext).checkUpdate(versionCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final YmjBaseModel bm = ParseTool.parseYmjBase(response);
                if (bm.isSuccess()) {
                    UpdateModel updateModel = ParseTool.parseUpdateModel(bm);
                    if (updateModel.isNewer()) {
                        //有新版本
                        showUpdateDialog(updateModel);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("TAG", "update_check: " + error.toString());
            }
        });
        HttpApi.getInstance(mContext).startRequestQuietly(updateRequest);
    }
}
