/*
 * Hosts a WebView that loads the user page from HttpApi, with the stored Xd-token sent as a
 * request header, under a title bar showing the app name. The WebViewClient ties page events to
 * that bar: the loading view is shown when a page starts and hidden when it finishes, and the back
 * button is shown only while the WebView has history. A back tap walks the WebView history first
 * and calls the host's finishActivity once there is none; canGoBack and back expose the same
 * history to outside callers.
 */
package cn.alvirex.cnd.wallet.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.TabMainActivity;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.ui.views.LoadingView;

import com.shizhefei.fragment.LazyFragment;

import java.util.HashMap;
import java.util.Map;

public class H5Fragment extends LazyFragment {

    private WebView mWebView;
    private LoadingView mLoading;
    private LinearLayout mBackLayout;
    private TextView mTitleText;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_h5);

        mWebView = (WebView) findViewById(R.id.webview);
        mLoading = (LoadingView) findViewById(R.id.loading);
        mBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
        mTitleText = (TextView) findViewById(R.id.title_title);

        mWebView.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
        mTitleText.setText(R.string.app_name);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Visibility is recomputed after every finished page because the history changes
                // with each navigation; INVISIBLE rather than GONE keeps the button's space in the
                // title bar.
                if (mWebView.canGoBack()) {
                    mBackLayout.setVisibility(View.VISIBLE);
                } else {
                    mBackLayout.setVisibility(View.INVISIBLE);
                }
                hiddenLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "tel:" URL opens the dialer instead of loading in the page.
                // Returning true stops the WebView from loading it.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: after following two links from the first page, two taps go back through
                // history and a third calls the host's finishActivity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    TabMainActivity activity = (TabMainActivity) getActivity();
                    activity.finishActivity();
                }
            }
        });

        load();
    }

    private void load() {

        // The token read from UserApi is sent as the Xd-token header of this loadUrl call.
        String xd_token = UserApi.getXd_Token(getActivity());

        Map<String, String> headers = new HashMap<>();
        headers.put("Xd-token", xd_token);

        String url = HttpApi.getInstance(getActivity()).user_url();

        if (mWebView != null) {
            mWebView.loadUrl(url, headers);
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void back() {
        mWebView.goBack();
    }

    /**
     * showLoading and hiddenLoading are called only from onPageStarted and onPageFinished.
     */
    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation();
    }

    private void hiddenLoading() {
        mLoading.setVisibility(View.GONE);
        mLoading.stopLoading();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        // On view teardown the WebView's child views are removed.
        if (mWebView != null) {
            mWebView.removeAllViews();
        }
    }
}
