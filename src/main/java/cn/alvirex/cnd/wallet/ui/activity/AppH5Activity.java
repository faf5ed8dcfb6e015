/*
 * Shows a web page in a WebView inside the BaseActivity frame, titled from the launching intent.
 * launchActivity packs the URL and title as extras; onCreate reads them back, wires a
 * WebViewClient that toggles the loading view as pages start and finish, and loads the URL. Both
 * the title-bar back button and the back key step back through WebView history before closing, and
 * onDestroy tears the WebView down.
 */
package cn.alvirex.cnd.wallet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.ui.views.LoadingView;

public class AppH5Activity extends BaseActivity {
    private WebView mWebView;
    private LoadingView mLoading;

    private static final String INTENT_URL_KEY = "intent_url_key";
    private static final String INTENT_TITLE_KEY = "intent_title_key";

    public static void launchActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, AppH5Activity.class);
        intent.putExtra(INTENT_URL_KEY, url);
        intent.putExtra(INTENT_TITLE_KEY, title);
        // FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, such as the
        // application context, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate must run first: it sets the frame layout and finds the container
        // that setContentLayout adds to.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_h5);
        mWebView = findViewById(R.id.webView);
        mLoading = findViewById(R.id.loading);

        mWebView.getSettings().setJavaScriptEnabled(true);

        String url = getIntent().getStringExtra(INTENT_URL_KEY);
        String title = getIntent().getStringExtra(INTENT_TITLE_KEY);

        if (!TextUtils.isEmpty(title)) {
            setActivityTitle(title);
        }
        // Replaces the base listener that always finishes, so the title-bar back button walks web
        // history first.
        setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else
                    finish();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hiddenLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "tel:" url opens the dialer instead. Returning true keeps the
                // WebView from loading it.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // An empty or missing URL leaves the WebView blank rather than loading anything.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // Hides the base title bar's right image again; BaseActivity.onCreate already did so.
        setRightGone();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here; repeats from holding the key, with a
        // repeat count above zero, fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation();
    }

    private void hiddenLoading() {
        mLoading.setVisibility(View.GONE);
        mLoading.stopLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which unregisters the base network receiver; nulling the
        // field after destroy makes a second pass skip this block.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

    }
}
