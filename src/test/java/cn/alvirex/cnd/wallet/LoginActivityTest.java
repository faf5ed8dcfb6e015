/*
 * Checks LoginActivity against the server that ServerTest runs. The tests cover the form checks
 * and their notices, the image-code row, a full login, a refused login and the resend countdown.
 * Saved values go through UserApi into app's storage and are read when the activity is set up.
 * Each test therefore saves them before calling start.
 */
package cn.alvirex.cnd.wallet;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.ui.activity.H5Activity;
import cn.alvirex.cnd.wallet.ui.activity.LoginActivity;
import cn.alvirex.cnd.wallet.ui.fragments.H5Fragment;
import cn.alvirex.cnd.wallet.ui.views.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * All checks share one notice TextView, so each failing check replaces the text of the one
     * before.
     */
    private static void assertNotice(LoginActivity login, int resId) {
        TextView notice = login.findViewById(R.id.login_notice_text);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(login.getString(resId), notice.getText().toString());
    }

    @Test
    public void formChecksShowOneNoticeAtATimeInOrder() {
        // Saved before start, so the phone field is already filled with MOBILE when the form
        // appears.
        UserApi.saveMobileNumber(app, MOBILE);
        LoginActivity login = start();
        ClearEditText phone = input(login, R.id.login_username_text);
        ClearEditText sms = input(login, R.id.login_phone_code_text);
        View submit = login.findViewById(R.id.login_submit_btn);
        assertEquals(MOBILE, phone.getContent());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_notice_text).getVisibility());
        // A 12-digit entry is cut to 11 characters.
        phone.setText("138123456789");
        assertEquals(11, phone.getContent().length());

        // The checks run in a fixed order and stop at the first failure: empty phone, short phone
        // (7 digits), empty code, short code (5 digits), then agreement not ticked. Each step
        // fixes one field so that the next notice shows.
        phone.setText("");
        submit.performClick();
        assertNotice(login, R.string.login_phone_empty);
        phone.setText("1381234");
        submit.performClick();
        assertNotice(login, R.string.login_phone_error);
        phone.setText(MOBILE);
        submit.performClick();
        assertNotice(login, R.string.login_sms_code_empty);
        sms.setText("12345");
        submit.performClick();
        assertNotice(login, R.string.login_sms_code_error);
        sms.setText("123456");
        submit.performClick();
        assertNotice(login, R.string.login_not_agree);

        CheckBox agree = login.findViewById(R.id.checkbox);
        // A click anywhere on the row toggles the checkbox, first on and then off.
        login.findViewById(R.id.checkbox_layout).performClick();
        assertTrue(agree.isChecked());
        login.findViewById(R.id.checkbox_layout).performClick();
        assertFalse(agree.isChecked());

        // The get-code button runs the same phone check before sending anything, so a 7-digit
        // number shows the phone error there too.
        phone.setText("1381234");
        sms.setText("");
        login.findViewById(R.id.login_code_get).performClick();
        assertNotice(login, R.string.login_phone_error);

        // The protocol link opens H5Activity with the protocol's title in intent_title_key.
        login.findViewById(R.id.protocol_name).performClick();
        Intent protocol = shadowOf(login).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(login.getString(R.string.protocol_name_cnd), protocol.getStringExtra("intent_title_key"));
    }

    @Test
    public void savedImageCodeFlagShowsTheRowForTheSavedNumberOnly() {
        UserApi.saveMobileNumber(app, MOBILE);
        // With the flag saved for MOBILE, the image-code row shows only while the field holds that
        // same number. Any other number hides it, and typing MOBILE again brings it back.
        UserApi.saveImageCode(app, true);
        LoginActivity login = start();
        View row = login.findViewById(R.id.login_user_code_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        input(login, R.id.login_username_text).setText("13900000000");
        assertEquals(View.GONE, row.getVisibility());
        input(login, R.id.login_username_text).setText(MOBILE);
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void loginSavesTheUserAndTheMainScreenSwapsToTheWebPage() throws Exception {
        // The main screen is built before the login so the test can watch it react when it resumes
        // afterwards.
        ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        UserApi.saveMobileNumber(app, MOBILE);
        UserApi.saveImageCode(app, true);
        loginThroughApp();
        assertTrue(UserApi.isLogin(app));
        assertTrue(server.isLoggedIn(MOBILE));
        assertEquals(MOBILE, UserApi.getMobileNumber(app));
        // A successful login clears the image-code flag that was saved above.
        assertFalse(UserApi.getImageCode(app));

        // Pausing and resuming makes the main screen read the login state again and swap page 0
        // for the web page.
        controller.pause().resume();
        assertTrue(page0(controller.get()) instanceof H5Fragment);
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndCaptcha() throws Exception {
        LoginActivity login = start();
        requestCode(login);
        // Picks a six-digit code that cannot match the one the server sent: 111111 if it sent
        // 000000, otherwise 000000.
        String wrong = server.lastSmsCode(MOBILE).equals("000000") ? "111111" : "000000";
        submit(login, wrong);
        // The refusal comes back from the server asynchronously, so the test waits for the
        // image-code row rather than idling once.
        waitFor(() -> login.findViewById(R.id.login_user_code_layout).getVisibility() == View.VISIBLE);
        // The toast shows the server's own message text.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(UserApi.getImageCode(app));
        assertFalse(UserApi.isLogin(app));

        ImageView captcha = login.findViewById(R.id.login_code_img);
        // The captcha counts as loaded once the image is neither placeholder and the server has
        // issued a captcha for this number.
        waitFor(() -> {
            Drawable image = captcha.getDrawable();
            int res = shadowOf(image).getCreatedFromResId();
            return res != R.drawable.empty_image && res != R.drawable.icon_nocode && server.lastCaptcha(MOBILE) != null;
        });
    }

    @Test
    public void getCodeCountsDownThenResets() {
        LoginActivity login = start();
        input(login, R.id.login_username_text).setText(MOBILE);
        TextView get = login.findViewById(R.id.login_code_get);
        get.performClick();
        // After the click and one idle, the button is disabled and its first visible count is 29.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(get.isEnabled());
        assertEquals("29秒后重发", get.getText().toString());
        // Each simulated second lowers the count by one, down to 0.
        for (int left = 28; left >= 0; left--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(left + "秒后重发", get.getText().toString());
        }
        // One more second after 0 enables the button again and restores its label, about 30 s in
        // all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(get.isEnabled());
        assertEquals(login.getString(R.string.phone_code_get), get.getText().toString());
    }
}
