/*
 * Drives the app's intro, main tab screen, home page, my page, barcode scanning, voice search and
 * clipboard share handling under Robolectric, against the local shop server seeded by data().
 * home() builds the main screen and waits until every home-page view that is filled from the
 * server has its data. scan() renders a QR code into a bitmap, passes it to Camera.give, runs
 * CaptureActivity and routes its result back to the main screen. Tests call login() before
 * building a screen that needs a user, and then check started intents, toasts, dialogs and the
 * server.db rows that the app's requests wrote. encrypt() builds clipboard share text in the
 * format that MySerVice parses.
 */
package com.welnorex.bangwa;

import static com.welnorex.bangwa.BusinessTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welnorex.bangwa.activity.AllProductActivity;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.BaiDuVoiceActivity;
import com.welnorex.bangwa.activity.CaptureActivity;
import com.welnorex.bangwa.activity.CodeActivity;
import com.welnorex.bangwa.activity.GoodDetailActivity;
import com.welnorex.bangwa.activity.LoginRegisterActivity;
import com.welnorex.bangwa.activity.MainTabActivity;
import com.welnorex.bangwa.activity.MyOrdersActivity;
import com.welnorex.bangwa.activity.OrderAffirmActivity;
import com.welnorex.bangwa.activity.ProductbrandListActivity;
import com.welnorex.bangwa.activity.RedPacketActivity;
import com.welnorex.bangwa.activity.StartActivity2;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.service.MySerVice;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;
import standin.SpeechRecognizer;

/** The intro, main tabs, home page, my page, scan, voice search and clipboard links. */
public class StartTest extends ShopTestBase {

    /**
     * Seeds one user with uid 5 and three of that user's orders: two with orderStatus 0 and one
     * with orderStatus 2. The my-page test later expects the counts 2 and 1 from these. The data
     * also holds two ads (the second has factory_id 7), one brand with bid 7, two products, one
     * promotion for product 101, red packet code RP1 and two questions.
     */
    @Override
    protected String data() {
        StringBuilder themes = new StringBuilder();
        // Appends ten pavilion objects with subTypeId 1 to 10, putting a comma before every entry
        // except the first so the spliced text stays a valid JSON array.
        for (int i = 1; i <= 10; i++) themes.append(i > 1 ? "," : "").append("{\"title\":\"馆").append(i).append("\",\"subTypeId\":").append(i).append("}");
        // Promotion times are in seconds. A window from 60 s ago to an hour ahead keeps the sale
        // running for the whole test, so the home page shows the 19.9 promo price instead of the
        // 39 list price.
        long now = System.currentTimeMillis() / 1000;
        return "{\"users\":[{\"uid\":5,\"phone\":\"13800000005\",\"type\":64,\"contactor\":\"王妈妈\",\"isDistributor\":\"0\"}],"
                + "\"orders\":[{\"orderId\":1,\"uid\":5,\"storeId\":9,\"orderStatus\":0,\"comments\":0,\"carts\":[]},"
                + "{\"orderId\":2,\"uid\":5,\"storeId\":9,\"orderStatus\":0,\"comments\":0,\"carts\":[]},"
                + "{\"orderId\":3,\"uid\":5,\"storeId\":9,\"orderStatus\":2,\"comments\":0,\"carts\":[]}],"
                + "\"ads\":[{\"id\":\"101\",\"images\":\"\",\"factory_id\":\"0\"},{\"id\":\"2\",\"images\":\"\",\"factory_id\":\"7\"}],"
                + "\"brands\":[{\"bid\":7,\"name\":\"好孩子\",\"image\":\"\",\"discount\":8.5}],"
                + "\"theme_pavilions\":[" + themes + "],"
                + "\"products\":[{\"id\":101,\"name\":\"奶瓶\",\"price\":\"39\",\"cycle\":1,\"surprise\":1,\"table_type\":\"1\"},"
                + "{\"id\":102,\"name\":\"推车\",\"price\":\"599\",\"cycle\":2,\"surprise\":1}],"
                + "\"promotions\":[{\"id\":\"1\",\"title\":\"秒杀\",\"start_at\":" + (now - 60) + ",\"end_at\":" + (now + 3600)
                + ",\"promos\":[{\"id\":\"101\",\"mid\":\"1\",\"name\":\"奶瓶\",\"pro_price\":\"19.9\",\"number\":\"5\",\"priceOld\":\"39\"}]}],"
                + "\"red_qcodes\":[{\"code\":\"RP1\",\"coupon_value\":\"10\"}],"
                + "\"questions\":[{\"id\":1,\"title\":\"退货\",\"content\":\"七天无理由\"},{\"id\":2,\"title\":\"奶瓶消毒\",\"content\":\"煮沸五分钟\"}]}";
    }

    private static void login() {
        // Sets the current user to uid 5, the seeded user, so the order counts and the cart and
        // red packet rows the app creates are found under uid 5 in server.db.
        UserInfoUtils.setUserInfo(new Gson().fromJson("{\"uid\":5,\"type\":64,\"isDistributor\":\"0\"}", UserModel.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next recorded activity start and checks its target class. Each call consumes one
     * start, so consecutive calls check consecutive starts. If nothing was started, next is null
     * and the test fails there.
     */
    private static Intent opened(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns the selected tab index, counted from 0. The radio buttons are numbered from 1, so
     * tab_rb_5 selects index 4 and tab_rb_2 selects index 1.
     */
    private static int tab(Activity main) {
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    /**
     * setup() runs create, start and resume. The wait covers the recommendation title, the second
     * price, the promo price, the brand grid adapter and the banner dots. These come from separate
     * requests, and asserting before all of them have arrived would race the server.
     */
    private MainTabActivity home() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idleUntil(() -> text(main, R.id.tv_rm_tittle1).length() > 0 && text(main, R.id.tv_more_price2).length() > 0
                && text(main, R.id.tv_one).length() > 0 && ((GridView) main.findViewById(R.id.gvfc_brand)).getAdapter() != null
                && ((LinearLayout) main.findViewById(R.id.viewGroup)).getChildCount() > 0);
        return main;
    }

    /** Scans the picture of the code from the home page and hands the result back. */
    private void scan(MainTabActivity main, String code) throws Exception {
        // The barcode button has to start CaptureActivity for a result. The recorded request is
        // kept so its intent can launch the capture screen and its result can be matched back to
        // it.
        main.findViewById(R.id.btn_barcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // Starting for a result also records an ordinary start. Clearing the recorded starts means
        // the next opened() sees only what the scan result triggers.
        shadowOf(main).clearNextStartedActivities();
        // Encodes the code as a 200 by 200 QR matrix. The loop copies each set module to a black
        // pixel and each unset one to white, giving the capture screen an image it can decode.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) picture.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        Camera.give(picture);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // The capture screen finishes itself once it has decoded a code. The wait fails after the
        // base class's 10-second limit.
        idleUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Delivers the capture screen's result intent to the main screen as the answer to the
        // original request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    @Test
    public void introThenTabsAndBackTwiceLeaves() throws Exception {
        StartActivity2 intro = Robolectric.buildActivity(StartActivity2.class).setup().get();
        // Advances the main looper clock by 15 seconds so that any tasks the intro screen posts
        // with a delay shorter than that run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        intro.findViewById(R.id.into).performClick();
        opened(intro, MainTabActivity.class);
        assertTrue(intro.isFinishing());

        // The controller is kept so the screen can be paused, stopped and destroyed at the end of
        // the test.
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = screen.get();
        assertEquals(0, tab(main));
        main.findViewById(R.id.tab_rb_5).performClick();
        assertEquals(4, tab(main));
        main.findViewById(R.id.tab_rb_2).performClick();
        assertEquals(1, tab(main));
        assertFalse(main.isFinishing());

        // other keys are left to the system
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The same key event is sent twice. The first press only shows the toast, and the second
        // finishes the screen and stops MySerVice.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertEquals(MySerVice.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        // with no fix yet, leaving stops the location scans
        assertTrue(((LocationClient) field(main, "mLocationClient")).isStarted());
        // The location client is still started after finish(). It only stops once the lifecycle
        // reaches destroy.
        screen.pause().stop().destroy();
        assertFalse(((LocationClient) field(main, "mLocationClient")).isStarted());
    }

    @Test
    public void homeShowsServerDataAndOpensSections() throws Exception {
        MainTabActivity main = home();
        // The first recommendation slot shows product 101, and there are two banner dots, one for
        // each seeded ad.
        assertEquals("奶瓶", text(main, R.id.tv_rm_tittle1));
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.viewGroup)).getChildCount());
        assertTrue(text(main, R.id.tv_one).startsWith("￥19.9"));
        assertTrue(text(main, R.id.tv_more_price2).startsWith("￥599"));
        GridView brands = main.findViewById(R.id.gvfc_brand);
        assertEquals(1, brands.getAdapter().getCount());

        // Tapping the only brand passes the seeded bid 7 as brandid.
        brands.performItemClick(null, 0, 0);
        assertEquals(7, opened(main, ProductbrandListActivity.class).getIntExtra("brandid", 0));
        // a swipe on the second banner, then a tap, opens the ad that it shows
        View banner = main.findViewById(R.id.is_picture);
        // Each pair is a down at x[0] and an up at x[1], both at y 10. The first pair drags left
        // from 100 to 10 and moves the banner to the second ad. The second pair goes down and up
        // at 50 with no movement, so it acts as a tap.
        for (float[] x : new float[][] {{100, 10}, {50, 50}}) {
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x[0], 10, 0));
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x[1], 10, 0));
        }
        // The second seeded ad carries factory_id 7, which confirms the tap opened the ad now on
        // screen and not the first one.
        assertEquals("7", opened(main, AllProductActivity.class).getStringExtra("factory_id"));
        main.findViewById(R.id.im_toys).performClick();
        assertEquals(6, opened(main, AllProductActivity.class).getIntExtra("subTypeId", 0));
        // The second recommend button swaps the slot to product 102. The wait holds the tap back
        // until the title has changed, so the detail screen gets id 102.
        main.findViewById(R.id.imbt_recommend_two).performClick();
        idleUntil(() -> text(main, R.id.tv_rm_tittle1).equals("推车"));
        main.findViewById(R.id.im_recommend1).performClick();
        assertEquals(102, opened(main, B2CGoodsDetaliActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void scanRedPacketAndProductCodes() throws Exception {
        login();
        MainTabActivity main = home();
        // qtype 3 is a red packet code. The dialog appears only after the server has answered, and
        // claiming the packet stores RP1 as card_number under uid 5.
        scan(main, "http://tv.shop.example/scan?qtype=3&qcode=RP1");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_red_split).performClick();
        opened(main, RedPacketActivity.class);
        assertEquals("RP1", server.db.where("redpackets", "uid", "5").get(0).get("card_number").getAsString());

        // qtype 2 puts product 101 in the cart and opens order confirmation. The cids extra must
        // equal the id of the cart row the server created.
        scan(main, "http://tv.shop.example/scan?qtype=2&qcode=101");
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent affirm = opened(main, OrderAffirmActivity.class);
        assertEquals(server.db.where("cart", "uid", "5").get(0).get("id").getAsString(), affirm.getStringExtra("cids"));

        // qtype 1 only adds to the cart and switches to tab 3. That leaves two cart rows for uid
        // 5: one from this scan and one from the qtype 2 scan.
        scan(main, "http://tv.shop.example/scan?qtype=1&qcode=102");
        idleUntil(() -> tab(main) == 3);
        assertEquals(2, server.db.where("cart", "uid", "5").size());
    }

    @Test
    public void scanErrors() throws Exception {
        login();
        MainTabActivity main = home();
        // NONE is not among the seeded red packet codes, so the server's rejection shows up as a
        // toast.
        scan(main, "http://tv.shop.example/scan?qtype=3&qcode=NONE");
        idleUntil(() -> "红包码无效".equals(ShadowToast.getTextOfLatestToast()));
        // a plain code, with no query part, is sent whole as the cart code
        scan(main, "6901234567890");
        idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.btn_barcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled scan with no data shows a toast at once, without any request, so no waiting
        // is needed.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("扫描取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPageShowsUserAndCountsAndOpensEntries() throws Exception {
        login();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_5).performClick();
        // Waits for both the user's contact name and the unpaid count of 2, the seeded orders with
        // status 0. The status-2 order gives the other count of 1.
        idleUntil(() -> text(main, R.id.tv_username).equals("王妈妈") && text(main, R.id.tv_daifukuan).equals("2"));
        assertEquals("1", text(main, R.id.tv_daishouhuo));
        // Drops the starts recorded while the page loaded, so opened() checks only the starts
        // caused by the taps.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_daifukuan).performClick();
        Intent orders = opened(main, MyOrdersActivity.class);
        // Tapping the unpaid-orders entry passes orderStatus 0 to the order list.
        assertEquals(0, orders.getIntExtra("orderStatus", -1));
        main.findViewById(R.id.my_apply08).performClick();
        opened(main, BaiDuVoiceActivity.class);
        main.findViewById(R.id.my_code).performClick();
        opened(main, CodeActivity.class);
    }

    @Test
    public void myPageLoggedOutAsksToLogIn() throws Exception {
        // No login() here, so the page shows the login prompt, and tapping an entry that needs a
        // user opens the login screen instead.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tv_login).isShown());
        main.findViewById(R.id.my_orders).performClick();
        opened(main, LoginRegisterActivity.class);
    }

    @Test
    public void voiceSearchFindsWhatTheWordsName() throws Exception {
        BaiDuVoiceActivity a = Robolectric.buildActivity(BaiDuVoiceActivity.class).setup().get();
        // With no recognised words given, a tap on the voice button gives the ask-again toast.
        a.findViewById(R.id.btn_voice).performClick();
        assertEquals("没有听清，请再说一遍", ShadowToast.getTextOfLatestToast());

        // After two candidate phrases are given, the screen shows the first phrase. The list holds
        // only question 1, rendered as title and content on separate lines.
        SpeechRecognizer.give("我想退货", "我想推货");
        a.findViewById(R.id.btn_voice).performClick();
        ListView list = a.findViewById(R.id.lv_question);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("退货\n七天无理由", list.getAdapter().getItem(0));
        assertEquals("我想退货", text(a, R.id.tv_words));
    }

    @Test
    public void sharedGoodsTextOnClipboardOpensProduct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The encrypted payload packs product id 101, table type 1 and extra info m7 separated by
        // #, set between the markers of the share text.
        clipboard.setText("【奶瓶】复制这条信息，打开👉手机邦娃良品👈,即可看到🍼" + encrypt("101#1#m7") + "🍼");
        // startCommand(0, 1) passes flags 0 and start id 1. The service reads the clipboard, opens
        // the product detail, saves m7 locally under (101, 1) and empties the clipboard. Each of
        // these is checked below.
        ServiceController<MySerVice> service = Robolectric.buildService(MySerVice.class).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("id", 0));
        assertEquals(1, open.getIntExtra("table_type", 0));
        assertEquals("m7", BangWaDB.getMinfoDB(app).queryMinfo("101", "1").get(0).getFminfo());
        assertEquals("", clipboard.getText().toString());
        service.destroy();
    }

    /** The share text's format: base64(iv):base64(mac):base64(AES-CBC), keys by PBKDF2 (as the app reads it). */
    private static String encrypt(String plain) throws Exception {
        // Derives 384 bits, which is 48 bytes, with 10000 PBKDF2 iterations. Bytes 0 to 15 form
        // the AES-128 key and bytes 16 to 47 the 32-byte HMAC-SHA256 key.
        byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                "YOUR_AES_PASSWORD".toCharArray(), "bangwa.share.v1".getBytes(StandardCharsets.UTF_8), 10000, 384)).getEncoded();
        // A fresh random 16-byte IV on each call means two encryptions of the same text differ.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(keys, 16), "AES"), new IvParameterSpec(iv));
        byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(keys, 16, 48), "HmacSHA256"));
        // The MAC covers the IV followed by the ciphertext, so changing either one breaks the
        // check.
        mac.update(iv);
        byte[] tag = mac.doFinal(ct);
        // NO_WRAP keeps line breaks out of each Base64 part, so the three parts stay in one
        // colon-separated run inside the share text.
        return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(tag, Base64.NO_WRAP) + ":"
                + Base64.encodeToString(ct, Base64.NO_WRAP);
    }
}
