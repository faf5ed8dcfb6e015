package cn.alvirex.cnd.wallet;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    @Test
    public void loggedOutSplashOpensMainScreenWithTwoTabsAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
        assertEquals(2, tabs.getChildCount());
        assertEquals(main.getString(R.string.tab_borrow), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.tab_mine), ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
