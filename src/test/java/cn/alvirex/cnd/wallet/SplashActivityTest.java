/*
 * Drives SplashActivity against WalletServer. When logged out, it waits about two seconds and
 * opens TabMainActivity with two tabs. When a token is stored, it first asks the server for a new
 * one, then either saves it, clears it with a toast when refused, or keeps it when the server
 * cannot be reached. Destroying the splash during that request must stop it from opening anything.
 */
package cn.alvirex.cnd.wallet;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.ui.activity.SplashActivity;
import cn.alvirex.cnd.wallet.utils.AESOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    @Test
    public void loggedOutSplashOpensMainScreenWithTwoTabsAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 1900 ms sits just short of the delay, and 2100 ms in total is past it, so the
        // delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the intent the splash actually started, so it gets exactly
        // the extras that were sent.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
        assertEquals(2, tabs.getChildCount());
        assertEquals(main.getString(R.string.tab_borrow), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.tab_mine), ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    /** Runs the splash until it opens the main screen. */
    private void splash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(TabMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenIsRefreshedClearedOrKeptBeforeTheMainScreen() throws Exception {
        loginThroughApp();
        String token = UserApi.getToken(app);
        // Tokens embed their creation time in milliseconds, so this pause ensures the refreshed
        // token differs from the login one.
        Thread.sleep(2);
        splash();
        assertNotEquals(token, UserApi.getToken(app));
        // A refreshed token decrypts to the mobile followed by the 13-digit timestamp.
        assertTrue(AESOperator.getInstance().decrypt(UserApi.getToken(app)).startsWith(MOBILE));

        // This token is validly encrypted but belongs to a number that never logged in, so the
        // server refuses it. The splash must log out and show request_user_invalid.
        UserApi.saveToken(app, AESOperator.getInstance().encrypt("13900000002" + System.currentTimeMillis()));
        splash();
        assertFalse(UserApi.isLogin(app));
        assertEquals(app.getString(R.string.request_user_invalid), ShadowToast.getTextOfLatestToast());

        // With the server down, the refresh fails and the old token must survive rather than be
        // cleared.
        server.stop();
        UserApi.saveToken(app, token);
        splash();
        assertEquals(token, UserApi.getToken(app));
    }

    @Test
    public void leavingTheSplashDuringTheRefreshOpensNothing() throws Exception {
        loginThroughApp();
        String token = UserApi.getToken(app);
        Thread.sleep(2);
        // Calling create and then destroy at once leaves the refresh request running. Waiting for
        // the stored token to change shows that its answer arrived after the activity was gone.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().destroy().get();
        waitFor(() -> !token.equals(UserApi.getToken(app)));
        // Running what is queued on the looper gives any start that the answer would trigger a
        // chance to happen before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
