package cn.alvirex.cnd.wallet;

import android.os.Looper;

import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.stubs.WalletServer;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own stand-in server and a fresh HttpApi (it keeps the first Context it saw).
 */
public abstract class ServerTest {

    protected WalletServer server;

    @Before
    public void startServer() throws Exception {
        server = WalletServer.start();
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
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
