/*
 * Exercises single views and fragments in Robolectric, each inside a bare host activity. It covers
 * the network bar, the rolling intro pager, the option groups, the bank form, ClearEditText and
 * LoadingView. The main looper runs only when a test calls idle, so work posted by a view takes
 * effect only at those points. The intro roll is waited out with a real sleep before idling, so
 * that test rests on wall-clock time.
 */
package cn.alvirex.cnd.wallet;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.ui.activity.H5Activity;
import cn.alvirex.cnd.wallet.ui.fragments.ApproveFragment;
import cn.alvirex.cnd.wallet.ui.fragments.BindBankFragment;
import cn.alvirex.cnd.wallet.ui.fragments.SelectFragment;
import cn.alvirex.cnd.wallet.ui.views.CardViewFocus;
import cn.alvirex.cnd.wallet.ui.views.ClearEditText;
import cn.alvirex.cnd.wallet.ui.views.FocusViewPager;
import cn.alvirex.cnd.wallet.ui.views.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private static void idle() {
        // Runs only the messages already due on the main looper; it does not move the looper's
        // clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network(int type, boolean connected) {
        // The detailed state and the coarse state both follow connected; the subtype is 0 and the
        // network is marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkBarShowsWithoutNetworkAndHidesOnWifi() {
        H5Activity activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        View bar = activity.findViewById(R.id.base_net_error_layout);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both set to disconnected before the broadcast, so neither type
        // reports a connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        activity.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is posted to the main looper, so the bar changes only after idle.
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Only Wi-Fi comes back while mobile stays down, and that alone must hide the bar.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        activity.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void introPagesRollAndMarkTheCurrentDot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardViewFocus focus = new CardViewFocus(activity);
        activity.setContentView(focus);
        // Lets work posted while the view attaches run before the pager and dots are read.
        idle();
        FocusViewPager pager = focus.getmFocusViewPager();
        assertEquals(4, pager.getmDataArrayList().size());
        assertEquals(R.drawable.intro_title_02, ((cn.alvirex.cnd.wallet.model.IntroduceModel) pager.getmDataArrayList().get(1)).getTitleImageRes());
        // The endless adapter can start on a large position, so the dot is checked by remainder:
        // start % 4.
        int start = pager.getCurrentItem();
        assertActiveDot(focus.getmPointView(), start % 4);

        focus.startRollTime();
        // A 5.7 s real wait followed by idle must advance exactly one page, to start + 1, and mark
        // dot (start + 1) % 4.
        Thread.sleep(5700);
        idle();
        assertEquals(start + 1, pager.getCurrentItem());
        assertActiveDot(focus.getmPointView(), (start + 1) % 4);

        // After destroyView, the same wait must leave the page where it was, which shows the roll
        // has stopped.
        focus.destroyView();
        Thread.sleep(5700);
        idle();
        assertEquals(start + 1, pager.getCurrentItem());
    }

    /** One row of four dots; the active one is the current page. */
    private static void assertActiveDot(RelativeLayout dots, int active) {
        assertEquals(4, dots.getChildCount());
        for (int j = 0; j < 4; j++) {
            // getCreatedFromResId names the drawable each dot's background came from, so exactly
            // one dot must be dot_active and the rest dot_norml.
            int res = shadowOf(dots.getChildAt(j).getBackground()).getCreatedFromResId();
            assertEquals(j == active ? R.drawable.dot_active : R.drawable.dot_norml, res);
        }
    }

    private static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so getView is ready as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void selectFragmentKeepsOneChoicePerGroup() {
        View view = host(new SelectFragment()).getView();
        // Amount options and term options are two separate groups; a click in one must not clear
        // the choice in the other.
        int[] amounts = {R.id.first_text, R.id.second_text, R.id.third_text};
        int[] terms = {R.id.first_time_text, R.id.second_time_text, R.id.third_time_text};
        // Before any click, the first amount is chosen by default.
        assertSelected(view, amounts, 0);
        view.findViewById(R.id.third_text).performClick();
        // Two clicks in the term group: the later one must clear the earlier, leaving only
        // first_time_text chosen.
        view.findViewById(R.id.second_time_text).performClick();
        view.findViewById(R.id.first_time_text).performClick();
        assertSelected(view, amounts, 2);
        assertSelected(view, terms, 0);
    }

    private static void assertSelected(View view, int[] ids, int chosen) {
        for (int i = 0; i < ids.length; i++) {
            // Exactly the option at index chosen is selected, and every other option in the group
            // is not.
            assertEquals(i == chosen, view.findViewById(ids[i]).isSelected());
        }
    }

    @Test
    public void bindBankAndApproveOpenWithTheirLayouts() {
        View view = host(new BindBankFragment()).getView();
        // Each row holds an input's id, its label string and its hint string.
        int[][] rows = {{R.id.bind_name_text, R.string.bind_bank_name, R.string.bind_bank_name_hint},
                {R.id.bind_idcard_text, R.string.bind_bank_idcard, R.string.bind_bank_idcard_hint},
                {R.id.bind_bank_text, R.string.bind_bank_bank, R.string.bind_bank_bank_hint},
                {R.id.bind_card_number_text, R.string.bind_bank_number, R.string.bind_bank_number_hint}};
        for (int[] row : rows) {
            ClearEditText input = view.findViewById(row[0]);
            assertEquals(view.getContext().getString(row[1]), ((TextView) input.findViewById(R.id.input_text_name)).getText().toString());
            assertEquals(view.getContext().getString(row[2]), input.getEditText().getHint().toString());
        }
        // The bank field cannot be typed into.
        assertFalse(((ClearEditText) view.findViewById(R.id.bind_bank_text)).getEditText().isEnabled());
        assertNotNull(view.findViewById(R.id.submit_btn));

        assertNotNull(host(new ApproveFragment()).getView());
    }

    @Test
    public void clearEditTextClearsMasksLimitsAndTakesItsHint() {
        // A hint_text given as an XML attribute must end up as the hint of the inner EditText.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.hint_text, "提示").build();
        ClearEditText input = new ClearEditText(RuntimeEnvironment.getApplication(), attrs);
        EditText edit = input.getEditText();
        assertEquals("提示", edit.getHint().toString());

        // With a limit of 4, setting six characters keeps only the first four, so 123456 becomes
        // 1234.
        input.setMaxSize(4);
        input.setText("123456");
        assertEquals("1234", input.getContent());
        input.setCleanButton(true);
        // Once setCleanButton(true) is on, the clean button empties the content.
        input.findViewById(R.id.view_clean_img).performClick();
        assertEquals("", input.getContent());

        input.setPasswordType(true);
        // Password mode starts with the visible-password variation, and one click on the checkbox
        // switches it to the masked variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType());
        input.findViewById(R.id.view_password_checkbox).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
    }

    @Test
    public void loadingViewTakesBigOrSmallFramesAndShowsText() {
        // big_image set to false picks the small frame set. Leaving the attribute out picks the
        // big one, as bigView shows.
        AttributeSet small = Robolectric.buildAttributeSet().addAttribute(R.attr.big_image, "false").build();
        LoadingView smallView = new LoadingView(RuntimeEnvironment.getApplication(), small);
        LoadingView bigView = new LoadingView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        AnimationDrawable smallFrames = (AnimationDrawable) smallView.iv_progressbar.getDrawable();
        AnimationDrawable bigFrames = (AnimationDrawable) bigView.iv_progressbar.getDrawable();
        // The small animation has 12 frames, and the first frame of the big set is wider than the
        // first frame of the small set.
        assertEquals(12, smallFrames.getNumberOfFrames());
        assertTrue(bigFrames.getFrame(0).getIntrinsicWidth() > smallFrames.getFrame(0).getIntrinsicWidth());

        smallView.showText("加载中");
        TextView text = smallView.findViewById(R.id.loading_text);
        // showText makes the text row visible as well as filling in its text.
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("加载中", text.getText().toString());
    }
}
