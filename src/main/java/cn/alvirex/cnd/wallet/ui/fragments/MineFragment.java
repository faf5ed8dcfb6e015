/*
 * Builds the profile tab: a header with avatar, login text and a money line, and a ListView of
 * three fixed entries for invite, help and about. A tap on the header sends a logged-out user to
 * login, and each list tap is dispatched by position in openPage, so the order in initData and the
 * switch must match. Every resume syncs the header and adapter with the stored login state, and
 * logout() asks the server to log out before setLogout resets the token, header, adapter and the
 * host's page.
 */
package cn.alvirex.cnd.wallet.ui.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.TabMainActivity;
import cn.alvirex.cnd.wallet.adapter.MineAdapter;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.http.parse.ParseTool;
import cn.alvirex.cnd.wallet.model.BaseModel;
import cn.alvirex.cnd.wallet.model.MineModel;
import cn.alvirex.cnd.wallet.ui.activity.AppH5Activity;
import cn.alvirex.cnd.wallet.ui.activity.LoginActivity;
import cn.alvirex.cnd.wallet.utils.ShowToast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;

public class MineFragment extends LazyFragment {

    private ListView mListView;
    private MineAdapter mAdapter;

    private ImageView mImageView;
    private TextView mLoginText;
    private TextView mMoneyText;

    /**
     * Backing list for MineAdapter; its index order defines the positions openPage switches on.
     */
    private ArrayList<MineModel> mDataList;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_mine);

        mImageView = (ImageView) findViewById(R.id.avatar_image);
        mLoginText = (TextView) findViewById(R.id.login_text);
        mMoneyText = (TextView) findViewById(R.id.user_money_text);
        mListView = (ListView) findViewById(R.id.mine_listview);

        // Both header listeners do nothing for a logged-in user, and the check runs at tap time.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserApi.isLogin(getActivity())) {
                    LoginActivity.launchActivity(getActivity());
                }
            }
        });

        mLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserApi.isLogin(getActivity())) {
                    LoginActivity.launchActivity(getActivity());
                }

            }
        });
        // initData must run after mListView is found, since it attaches the adapter to that list.
        initData();
    }


    private void initData() {
        MineModel inviteModel = new MineModel();
        inviteModel.setIcon(R.drawable.icon_share);
        inviteModel.setTitle(getString(R.string.mine_invite_text));

        MineModel helpModel = new MineModel();
        helpModel.setIcon(R.drawable.icon_help);
        helpModel.setTitle(getString(R.string.mine_help_text));

        MineModel aboutModel = new MineModel();
        aboutModel.setIcon(R.drawable.icon_info);
        aboutModel.setTitle(getString(R.string.mine_about_text));

        // Entries are added as invite, help and about, which gives them positions 0, 1 and 2.
        mDataList = new ArrayList<>();
        mDataList.add(inviteModel);
        mDataList.add(helpModel);
        mDataList.add(aboutModel);

        mAdapter = new MineAdapter(getContext(), mDataList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPage(position);
            }
        });
    }

    private void openPage(int position) {
        // Example: a tap on the second row gives position 1, which opens AppH5Activity with the
        // help URL and the help title. Position 3 casts the host to TabMainActivity and asks it
        // for its logout dialog.
        switch (position) {
            case 0:
                share();
                break;
            case 1:
                AppH5Activity.launchActivity(getActivity(), HttpApi.getInstance(getActivity()).help_url(), getString(R.string.mine_help_text));
                break;
            case 2:
                AppH5Activity.launchActivity(getActivity(), HttpApi.getInstance(getActivity()).about_url(), getString(R.string.mine_about_text));
                break;
            case 3:
                TabMainActivity activity = (TabMainActivity) getActivity();
                activity.showLogoutDialog();
                break;
        }
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Login state is read again on every resume, so a login completed in LoginActivity shows
        // when the user returns.
        loginStatus();
    }


    private void share() {
        // The shared image is referenced by an android.resource URI built from the drawable's ID
        // rather than by a file path.
        String path = getResourcesUri(R.drawable.share);
        Intent imageIntent = new Intent(Intent.ACTION_SEND);
        imageIntent.setType("image/jpeg");
        imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        startActivity(Intent.createChooser(imageIntent, "分享"));
    }


    private void loginStatus() {
        if (UserApi.isLogin(getActivity())) {
            // The adapter's own flag guards the update, so repeated resumes while logged in
            // neither rewrite the header nor call setLogin again. The logged-out state is not
            // applied here; only setLogout applies it.
            if (!mAdapter.isLogin()) {
                mLoginText.setText(UserApi.getMobileNumber(getActivity()));
                mMoneyText.setText(getString(R.string.login_feelings_text));
                mAdapter.setLogin();
            }
        }
    }


    private void setLogout() {
        // The stored token is overwritten first, and then the adapter, the two header texts and
        // the host's logoutPage are reset in turn.
        UserApi.saveToken(getActivity(), "");
        mAdapter.setLogout();
        mLoginText.setText(getString(R.string.login_login_text));
        mMoneyText.setText(getString(R.string.login_login_notice_text));

        TabMainActivity activity = (TabMainActivity) getActivity();
        activity.logoutPage();
    }

    public void logout() {
        // The request is only built here and is sent by startRequest below.
        Request<String> request = HttpApi.getInstance(getActivity()).logout(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseModel model = ParseTool.parseBase(response);
                if (model != null && model.isSuccess()) {
                    setLogout();
                } else {
                    // Example: a parsed response that is not a success and has an empty message
                    // shows request_base_error, as does a response that ParseTool returns as null.
                    if (model != null && !TextUtils.isEmpty(model.getMessage())) {
                        ShowToast.show(getActivity(), model.getMessage());
                    } else {
                        ShowToast.show(getActivity(), R.string.request_base_error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are logged under the tag TAG and shown as
                // request_request_error, apart from server-side failures.
                Log.d("TAG", "error:" + error.toString());
                ShowToast.show(getActivity(), R.string.request_request_error);
            }
        });

        HttpApi.getInstance(getActivity()).startRequest(request);
    }

    private String getResourcesUri(int id) {
        Resources resources = getResources();
        return "android.resource://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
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
