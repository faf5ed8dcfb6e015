/*
 * Shows a web page in a WebView inside the BaseActivity frame, taking the URL and title from
 * intent extras written by launchActivity. Compared with AppH5Activity it hides the back icon,
 * keeps the base back click that finishes, and closes on the back key without stepping through web
 * history. The loading view is shown when a page starts and hidden when it finishes, and the
 * WebView is destroyed with the screen.
 */
package cn.alvirex.cnd.wallet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.ui.views.LoadingView;

public class H5Activity extends BaseActivity {
	private WebView mWebView;
	private LoadingView mLoading;

	private static final String INTENT_URL_KEY = "intent_url_key";
	private static final String INTENT_TITLE_KEY = "intent_title_key";

	public static void launchActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, H5Activity.class);
		intent.putExtra(INTENT_URL_KEY, url);
		intent.putExtra(INTENT_TITLE_KEY, title);
		// FLAG_ACTIVITY_NEW_TASK allows launching from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_h5);
		mWebView = findViewById(R.id.webview);
		mLoading = findViewById(R.id.loading);

		mWebView.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra(INTENT_URL_KEY);
		String title = getIntent().getStringExtra(INTENT_TITLE_KEY);
		// Hides only the back icon; the back area keeps the base listener that finishes, so a tap
		// there still closes the screen.
		setLeftGone();

		if (!TextUtils.isEmpty(title)) {
			setActivityTitle(title);
		}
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
		});
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back key press closes the screen even if the WebView has history; repeats fall
		// through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}

	}
}
