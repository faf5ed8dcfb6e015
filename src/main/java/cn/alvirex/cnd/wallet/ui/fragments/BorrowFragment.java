/*
 * Entry screen for borrowing whose one behaviour is a tap handler on the borrow layout: a
 * logged-in user is passed to the host's changeToH5Page, anyone else to LoginActivity. The
 * lifecycle overrides only pass through to LazyFragment.
 */
package cn.alvirex.cnd.wallet.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.TabMainActivity;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.ui.activity.LoginActivity;

import com.shizhefei.fragment.LazyFragment;

public class BorrowFragment extends LazyFragment {


    private RelativeLayout mBorrowLayout;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_borrow);

        mBorrowLayout = (RelativeLayout) findViewById(R.id.borrow_layout);
        mBorrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked on each tap rather than once at creation, so a later
                // login takes effect without rebuilding the view.
                if (UserApi.isLogin(getActivity())) {
                    // The cast assumes the host is TabMainActivity; any other host throws
                    // ClassCastException here.
                    TabMainActivity activity = (TabMainActivity) getActivity();
                    activity.changeToH5Page();
                } else {
                    LoginActivity.launchActivity(getActivity());
                }

            }
        });
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }


    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}
