/*
 * Runs the app screen by screen without a device and keeps a picture of each one. A WalletServer
 * is started first and stopped only after the last screen, so every activity in between can reach
 * it. Each round builds the activity from the current intent, lets about three seconds of work
 * run, and draws the decor view to a numbered PNG. The intent that activity started then feeds the
 * next round.
 */
package cn.alvirex.cnd.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.alvirex.cnd.wallet.stubs.WalletServer;
import cn.alvirex.cnd.wallet.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the phone's part under Robolectric. It starts the stand-in server, launches
 * SplashActivity, lets the main looper run, starts each activity the app asks for and saves a
 * PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        WalletServer server = WalletServer.start();
        // Unset properties give version 1 and no forced update. For example,
        // -Dstub.newest_version=2 -Dstub.force_update=true makes the server report version 2 as
        // forced.
        server.setNewestVersion(Integer.getInteger("stub.newest_version", 1), Boolean.getBoolean("stub.force_update"));
        Application application = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        // The result of mkdirs is ignored; if the folder is missing, opening the PNG stream below
        // throws and the run stops.
        screens.mkdirs();
        Intent intent = new Intent(application, SplashActivity.class);
        // i numbers the files from 1 so they sort in launch order. getNextStartedActivity returns
        // null once nothing more was started, and that ends the loop.
        for (int i = 1; intent != null && intent.getComponent() != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Each of 30 rounds pairs a real 100 ms sleep with 100 ms of looper time. That gives
            // about 3 s of both, so replies from other threads and messages delayed up to 3 s can
            // run before the capture.
            for (int t = 0; t < 30; t++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View view = activity.getWindow().getDecorView();
            // The decor view has its size from setup's layout pass; a zero width or height would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File png = new File(screens, i + "-" + cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png);
            // Each call takes one queued start, so only the first activity this screen started is
            // followed next.
            intent = shadowOf(application).getNextStartedActivity();
        }
        server.stop();
    }
}
