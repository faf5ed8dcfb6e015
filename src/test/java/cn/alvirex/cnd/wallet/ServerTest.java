/*
 * Base for tests that drive the real app against a fresh WalletServer. Before each test it starts
 * a server, which points the base url properties at itself, and clears HttpApi's singleton by
 * reflection so the next getInstance binds to this test's Application. After each test it stops
 * the server. The helpers act as a user would on LoginActivity: requestCode asks for an SMS code,
 * submit enters it and taps login, and loginThroughApp chains the two and waits for the screen to
 * close. Every wait goes through waitFor, because network answers are delivered on the main
 * looper.
 */
package cn.alvirex.cnd.wallet;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.stubs.WalletServer;
import cn.alvirex.cnd.wallet.ui.activity.LoginActivity;
import cn.alvirex.cnd.wallet.ui.fragments.MineFragment;
import cn.alvirex.cnd.wallet.ui.views.ClearEditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own stand-in server and a fresh HttpApi (it keeps the first Context it saw).
 */
public abstract class ServerTest {

    protected static final String MOBILE = "13812345678";

    protected WalletServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = WalletServer.start();
        app = RuntimeEnvironment.getApplication();
        // The field name must match HttpApi's own. Setting it to null forces the next getInstance
        // to build a new instance.
        Field instance = HttpApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: network answers arrive on it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 rounds. Each round idles the looper's clock by 25 ms and sleeps 25 ms
        // of real time, so the total is at least 5 seconds of real waiting while the network
        // thread works.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    protected static ClearEditText input(LoginActivity login, int id) {
        return (ClearEditText) login.findViewById(id);
    }

    /** Asks for an SMS code, answering the image code when it is shown. */
    protected void requestCode(LoginActivity login) throws InterruptedException {
        // The number is retyped only when it differs from MOBILE, so a screen that already holds
        // it is left as it is.
        if (!MOBILE.equals(input(login, R.id.login_username_text).getContent())) {
            input(login, R.id.login_username_text).setText(MOBILE);
        }
        if (login.findViewById(R.id.login_user_code_layout).isShown()) {
            // The image code is only known once the server has drawn the captcha, which happens
            // when the app fetches the image.
            waitFor(() -> server.lastCaptcha(MOBILE) != null);
            input(login, R.id.login_code_edt).setText(server.lastCaptcha(MOBILE));
        }
        login.findViewById(R.id.login_code_get).performClick();
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
    }

    /** Types the code, ticks the agreement and taps login until the request goes out. */
    protected static void submit(LoginActivity login, String code) throws InterruptedException {
        input(login, R.id.login_phone_code_text).setText(code);
        login.findViewById(R.id.checkbox_layout).performClick();
        View loading = login.findViewById(R.id.login_loading);
        // The click repeats inside the condition because the button may not act yet. The loading
        // view turning visible is taken as proof that the request went out.
        waitFor(() -> {
            login.findViewById(R.id.login_submit_btn).performClick();
            return loading.getVisibility() == View.VISIBLE;
        });
    }

    /** Logs in through LoginActivity as a user would. */
    protected LoginActivity loginThroughApp() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login);
        submit(login, server.lastSmsCode(MOBILE));
        // LoginActivity finishing is the sign that the server accepted the code.
        waitFor(login::isFinishing);
        return login;
    }

    /** The fragment the main screen shows on page 0. */
    protected static Fragment page0(TabMainActivity main) {
        // Page 0 is taken to be the first attached fragment that is not a MineFragment. The method
        // returns null if none is attached yet.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof MineFragment)) {
                return fragment;
            }
        }
        return null;
    }
}
