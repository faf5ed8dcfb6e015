/*
 * Opens AppH5Activity and H5Activity through their own launchActivity helpers and inspects them
 * with Robolectric's ShadowWebView. The checks cover the title, the loaded url, the loading view
 * driven by the WebViewClient, tel links handed to the dialer, and whether back walks the history
 * or closes the screen. No page is ever fetched: the shadow only records calls, and the test fires
 * the client callbacks by hand.
 */
package cn.alvirex.cnd.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.ui.activity.AppH5Activity;
import cn.alvirex.cnd.wallet.ui.activity.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Port 1 on loopback. Nothing connects to it, because the shadow only records the url.
     */
    private static final String URL = "http://127.0.0.1:1/page";
    /**
     * A single key-down event is enough, because onKeyDown is called directly.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** Launches as the app does and builds the activity from the started intent. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create through resume and makes the window visible, so the views exist before
        // any lookup.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void appH5ShowsTitleLoadsUrlAndWalksBackThroughHistory() {
        AppH5Activity.launchActivity(RuntimeEnvironment.getApplication(), URL, "帮助中心");
        // launchActivity was called on the Application, so the started intent is read from the
        // Application's shadow.
        AppH5Activity activity = open(AppH5Activity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("帮助中心", ((TextView) activity.findViewById(R.id.title_title)).getText().toString());
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        View loading = activity.findViewById(R.id.loading);
        // The shadow never loads a page, so the page callbacks are invoked here by hand.
        client.onPageStarted(web, URL, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(web, URL);
        assertEquals(View.GONE, loading.getVisibility());

        // Returning true means the WebView does not load the tel url itself, and the activity
        // starts ACTION_DIAL instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        shadow.setCanGoBack(true);
        activity.findViewById(R.id.back_layout).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // While canGoBack is true, both the title-bar back and the back key go back in history.
        // That gives 2 goBack calls and the screen stays open.
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h5ClosesOnTheFirstBackKeyAndAnEmptyUrlLeavesItBlank() {
        // An empty url loads nothing, so getLastLoadedUrl stays null. Here the back key closes the
        // screen at once even though history exists.
        H5Activity.launchActivity(RuntimeEnvironment.getApplication(), "", "协议");
        H5Activity activity = open(H5Activity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertNull(shadow.getLastLoadedUrl());
        shadow.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(activity.isFinishing());
        assertEquals(0, shadow.getGoBackInvocations());
    }
}
