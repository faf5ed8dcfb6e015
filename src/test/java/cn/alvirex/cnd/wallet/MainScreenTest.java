/*
 * Covers TabMainActivity against the server that ServerTest runs. The tests cover tab switching,
 * the borrow and mine tabs logged in and out, the web tab's token header and links, logout, the
 * update dialog and the device report. logIn only saves an encrypted token and the number on the
 * phone. loginThroughApp logs in through the server, so only after it does server.isLoggedIn hold.
 */
package cn.alvirex.cnd.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.ui.activity.AppH5Activity;
import cn.alvirex.cnd.wallet.ui.activity.LoginActivity;
import cn.alvirex.cnd.wallet.ui.fragments.BorrowFragment;
import cn.alvirex.cnd.wallet.ui.fragments.H5Fragment;
import cn.alvirex.cnd.wallet.ui.fragments.MineFragment;
import cn.alvirex.cnd.wallet.utils.AESOperator;

import com.shizhefei.view.viewpager.SViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {

    private static TabMainActivity start() {
        return Robolectric.buildActivity(TabMainActivity.class).setup().get();
    }

    private static TextView tab(TabMainActivity main, int position) {
        // Tab i is the i-th child of the indicator bar.
        return (TextView) ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(position);
    }

    private static MineFragment mine(TabMainActivity main) {
        // Finds the fragment by type among those the activity has added, or returns null if none
        // is found.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        return null;
    }

    private static ListView mineList(TabMainActivity main) {
        return mine(main).getView().findViewById(R.id.mine_listview);
    }

    private static String startedClass(TabMainActivity main) {
        // Each call takes the next started intent off the queue, so two calls read two different
        // starts.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private void logIn(String user) throws Exception {
        // The token text is the number followed by a 13-digit millisecond time; here the time is
        // fixed at 1000000000000 rather than now.
        UserApi.saveToken(app, AESOperator.getInstance().encrypt(user + "1000000000000"));
        UserApi.saveMobileNumber(app, user);
    }

    @Test
    public void tabsSwitchPagesOnTapOnlyWithNoBackControl() {
        TabMainActivity main = start();
        SViewPager pager = main.findViewById(R.id.tabmain_viewPager);
        // Index 1 of getCompoundDrawables is the top drawable, which is where each tab's icon
        // sits.
        assertEquals(R.drawable.maintab_1_selector, shadowOf(tab(main, 0).getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.maintab_2_selector, shadowOf(tab(main, 1).getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(tab(main, 0).isSelected());
        assertTrue(page0(main) instanceof BorrowFragment);

        tab(main, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab(main, 1).isSelected());
        assertFalse(tab(main, 0).isSelected());
        tab(main, 0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // onTouchEvent returns false, so the pager ignores swipes and only tab taps change the
        // page.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals(View.GONE, main.findViewById(R.id.base_container_title).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.title_back_layout).getVisibility());
    }

    @Test
    public void borrowTabOpensLoginWhenLoggedOutAndTheWebPageOnceLoggedIn() {
        TabMainActivity main = start();
        View borrow = page0(main).getView().findViewById(R.id.borrow_layout);
        borrow.performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(main));

        // Any saved token, even plain text, counts as logged in here, and the click alone swaps
        // page 0 without a resume.
        UserApi.saveToken(app, "token");
        borrow.performClick();
        assertTrue(page0(main) instanceof H5Fragment);
    }

    @Test
    public void webTabSendsTheTokenWithNowAndHandlesBackAndPhoneLinks() throws Exception {
        logIn(MOBILE);
        TabMainActivity main = start();
        H5Fragment h5 = (H5Fragment) page0(main);
        WebView web = h5.getView().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The page loads user_url and passes the token in an extra Xd-token header.
        assertEquals(HttpApi.getInstance(main).user_url(), shadow.getLastLoadedUrl());
        String sent = AESOperator.getInstance().decrypt(shadow.getLastAdditionalHttpHeaders().get("Xd-token"));
        // The decrypted header is the number followed by a 13-digit time, so dropping the last 13
        // characters leaves the number.
        assertEquals(MOBILE, sent.substring(0, sent.length() - 13));
        // The time part must be within 60000 ms of now. The header is therefore built at load
        // time, not copied from the fixed time that logIn saved.
        assertTrue(System.currentTimeMillis() - Long.parseLong(sent.substring(MOBILE.length())) < 60000);

        WebViewClient client = shadow.getWebViewClient();
        View back = h5.getView().findViewById(R.id.title_back_layout);
        // The back control follows canGoBack and is checked again each time a page finishes.
        shadow.setCanGoBack(true);
        client.onPageFinished(web, "page");
        assertEquals(View.VISIBLE, back.getVisibility());
        // With history, a back click goes back inside the web view and keeps the activity. Without
        // history, the same click finishes the activity.
        back.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadow.setCanGoBack(false);
        client.onPageFinished(web, "page");
        assertEquals(View.INVISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(main.isFinishing());

        // tel: links are not loaded; they are taken over and open the dialer with ACTION_DIAL.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void mineTabOpensLoginWhenLoggedOut() {
        TabMainActivity main = start();
        View page = mine(main).getView();
        page.findViewById(R.id.avatar_image).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        page.findViewById(R.id.login_text).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        // Logged out, the list has three rows. Logged in, it has four, and the extra row at index
        // 3 is logout.
        assertEquals(3, mineList(main).getAdapter().getCount());
    }

    @Test
    public void mineTabRowsShareHelpAboutAndLogout() throws Exception {
        logIn(MOBILE);
        TabMainActivity main = start();
        View page = mine(main).getView();
        assertEquals(MOBILE, ((TextView) page.findViewById(R.id.login_text)).getText().toString());
        assertEquals(main.getString(R.string.login_feelings_text), ((TextView) page.findViewById(R.id.user_money_text)).getText().toString());
        ListView list = mineList(main);
        assertEquals(4, list.getAdapter().getCount());

        // Row 0 shares the app: it opens a chooser around an ACTION_SEND that carries the share
        // drawable as a JPEG stream.
        list.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse("android.resource://cn.alvirex.cnd.wallet/drawable/share"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Rows 1 and 2 open AppH5Activity with the help and about urls and their matching titles.
        int[][] pages = {{1, R.string.mine_help_text}, {2, R.string.mine_about_text}};
        String[] urls = {HttpApi.getInstance(main).help_url(), HttpApi.getInstance(main).about_url()};
        for (int i = 0; i < pages.length; i++) {
            list.performItemClick(null, pages[i][0], 0);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(AppH5Activity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("intent_url_key"));
            assertEquals(main.getString(pages[i][1]), web.getStringExtra("intent_title_key"));
        }

        list.performItemClick(null, 3, 0);
        // Row 3 asks for confirmation before logging out.
        assertEquals(main.getString(R.string.mine_logout_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Opens the mine tab, picks the logout row, then presses the dialog's negative button, which
     * is the one that confirms the logout.
     */
    private static void confirmLogout(TabMainActivity main) {
        tab(main, 1).performClick();
        mineList(main).performItemClick(null, 3, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void logoutEndsTheSessionAndBringsBackTheBorrowPage() throws Exception {
        // Logs in through the server, so there is a real session for the logout to end.
        loginThroughApp();
        TabMainActivity main = start();
        confirmLogout(main);
        // The logout finishes only after the server replies, so the test waits for it.
        waitFor(() -> !UserApi.isLogin(app));
        assertFalse(server.isLoggedIn(MOBILE));
        assertTrue(page0(main) instanceof BorrowFragment);
        // The pager stays on the mine tab while page 0 goes back to BorrowFragment, the list drops
        // to three rows and the label returns to the login text.
        assertEquals(1, ((SViewPager) main.findViewById(R.id.tabmain_viewPager)).getCurrentItem());
        assertEquals(3, mineList(main).getAdapter().getCount());
        assertEquals(main.getString(R.string.login_login_text), ((TextView) mine(main).getView().findViewById(R.id.login_text)).getText().toString());
    }

    @Test
    public void refusedLogoutKeepsTheUserLoggedInWithTheMessage() throws Exception {
        // This number is saved only on the phone. The server's message comes back as a toast, and
        // the local session and the four-row list stay.
        logIn("13900000001");
        TabMainActivity main = start();
        confirmLogout(main);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(UserApi.isLogin(app));
        assertEquals(4, mineList(main).getAdapter().getCount());
    }

    @Test
    public void updateDialogOffersANewerVersionAndForcesItWhenSet() throws Exception {
        // Version 2 without force gives a dialog with a visible positive button, and pressing it
        // just closes the dialog.
        server.setNewestVersion(2, false);
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本 2", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // With force on, the positive button is not visible and the dialog cannot be cancelled.
        // The negative button opens the download for version 3 and finishes the activity.
        server.setNewestVersion(3, true);
        TabMainActivity main = start();
        // getLatestAlertDialog still returns the first dialog until the new one appears, so the
        // test waits for a different dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog forced = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download url is the server's base url followed by /download/wallet-3.apk for version
        // 3.
        assertEquals(server.url() + "/download/wallet-3.apk", download.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceInfoIsSentForALoggedInUserWithoutThePhonePermission() throws Exception {
        logIn(MOBILE);
        start();
        waitFor(() -> server.lastDevice() != null);
        // Without READ_PHONE_STATE granted, the uid sent is 6.0+ instead of a device id, and it
        // goes along with the saved number.
        assertEquals("6.0+", server.lastDevice().get("uid"));
        assertEquals(MOBILE, server.lastDevice().get("mobile_number"));
    }
}
