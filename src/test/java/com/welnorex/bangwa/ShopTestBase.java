package com.welnorex.bangwa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Starts the shop server stand-in with data() and sends the JVM's plain-http requests to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;

    protected String data() {
        return "{}";
    }

    @Before
    public void startServer() throws Exception {
        File file = File.createTempFile("shop-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data().getBytes(StandardCharsets.UTF_8));
        server = new ShopServer(file);
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.clearProperty("http.nonProxyHosts");
    }

    /** Lets the app's requests still running finish here, not against the next test's server. */
    @After
    public void stopServer() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; busy() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        server.stop();
    }

    /** Whether a background thread of the app (a request or an upload) is still running. */
    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            boolean app = t.getClass().getName().startsWith("com.welnorex.bangwa.") || t.getName().equals("HttpUtils");
            if (app && t.isAlive()) return true;
        }
        return false;
    }

    protected void idleUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server.db) {
                if (cond.getAsBoolean()) return;
            }
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Idles until every request the app has started was answered and its answer handled. */
    protected void idleUntilAnswered() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            boolean quiet = !busy();
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && !busy()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** What the list does when a pull from its top (down) or bottom (up) is released. */
    @SuppressWarnings("unchecked")
    protected static void pull(Activity a, int id, boolean up) throws Exception {
        PullToRefreshBase<ListView> p = a.findViewById(id);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p);
        if (up) l.onPullUpToRefresh(p);
        else l.onPullDownToRefresh(p);
    }
}
