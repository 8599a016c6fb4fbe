/*
 * The host's part of starting the program (Android is not here; Robolectric plays it): starts the
 * shop server stand-in with stubs/server/sample-data.json, launches the launcher StartActivity2,
 * presses its "into" button, shows MainTabActivity with its home tab and prints the texts that the
 * screens show. Not a test; run with
 *   mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.MainTabActivity;
import com.welnorex.bangwa.activity.StartActivity2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ShopServer server = new ShopServer(new File("stubs/server/sample-data.json"));
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.clearProperty("http.nonProxyHosts");
        try {
            StartActivity2 intro = Robolectric.buildActivity(StartActivity2.class).setup().get();
            show("StartActivity2 (intro)", intro);
            intro.findViewById(R.id.into).performClick();
            Intent next = shadowOf(intro).getNextStartedActivity();
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            show("MainTabActivity, home tab", main);
        } finally {
            server.stop();
        }
    }

    private static void show(String title, Activity screen) {
        System.out.println("== " + title + " ==");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
