/*
 * Exercises the profile side of the account under Robolectric. It covers editing the personal
 * profile with an avatar returned through an activity result, and editing a business profile with
 * province and city spinners and a location picked on a map. It also covers the settings rows,
 * feedback, the help centre and refusals of empty fields. Location comes from a GPS fix simulated
 * through the shadow LocationManager. Each outcome is checked against the rows stored in
 * server.db.
 */
package com.welnorex.bangwa;

import static com.welnorex.bangwa.AccountLoginTest.start;
import static com.welnorex.bangwa.AccountLoginTest.type;
import static com.welnorex.bangwa.BusinessTest.logIn;
import static com.welnorex.bangwa.BusinessTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnorex.bangwa.activity.ApplyForBusinessActivity;
import com.welnorex.bangwa.activity.FeedBackActivity;
import com.welnorex.bangwa.activity.GetLatLngByTouch;
import com.welnorex.bangwa.activity.HelpCentraDetailActivity;
import com.welnorex.bangwa.activity.HelpCentreActivity;
import com.welnorex.bangwa.activity.MainTabActivity;
import com.welnorex.bangwa.activity.MyDataEditActivity;
import com.welnorex.bangwa.activity.MyInformationActivity;
import com.welnorex.bangwa.activity.SiteActivity;
import com.welnorex.bangwa.utils.LocationUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: profile and business profile, settings, feedback and the help centre. */
public class AccountProfileTest extends ShopTestBase {

    @Override
    protected String data() {
        // Two users: uid 7 of type 64, and uid 8 of type 256, whose row starts in province 2, city
        // 12, at lat and lng 0. Provinces with classid 0 are top level and cities carry their
        // province's id as classid, so province 2 has two cities, 12 and 13, the count the city
        // spinner is expected to show. Two help entries back the help-centre test.
        return "{\"users\":["
                + "{\"uid\":7,\"phone\":\"13800000001\",\"pass\":\"1\",\"type\":64,\"contactor\":\"Ann\",\"sex\":\"1\"},"
                + "{\"uid\":8,\"phone\":\"13800000002\",\"pass\":\"1\",\"type\":256,\"enterpriseName\":\"Acme\","
                + "\"provinceId\":2,\"cityId\":12,\"lat\":0,\"lng\":0}],"
                + "\"provinces\":[{\"id\":1,\"classid\":0,\"province\":\"North\"},{\"id\":2,\"classid\":0,\"province\":\"South\"},"
                + "{\"id\":11,\"classid\":1,\"province\":\"North\",\"city\":\"Aton\"},"
                + "{\"id\":12,\"classid\":2,\"province\":\"South\",\"city\":\"Bton\"},{\"id\":13,\"classid\":2,\"province\":\"South\",\"city\":\"Cton\"}],"
                + "\"help\":[{\"hid\":31,\"title\":\"How to pay\",\"content\":\"<p>Pay</p>\"},{\"hid\":32,\"title\":\"Returns\",\"content\":\"<p>Return</p>\"}]}";
    }

    JsonObject user(int uid) {
        // Looks a user up by uid, passed to find as a string.
        return server.db.find("users", "uid", "" + uid);
    }

    @Test
    public void editProfileAndAvatar() throws Exception {
        logIn(7, 64);
        MyDataEditActivity a = start(MyDataEditActivity.class, new Intent());
        // The form fills only after the profile loads, so the test waits for the stored nickname
        // to appear before typing over it.
        idleUntil(() -> a.findViewById(R.id.et_nickname) != null
                && "Ann".equals(((EditText) a.findViewById(R.id.et_nickname)).getText().toString()));
        type(a, R.id.et_nickname, "Anna");
        // The male button makes the stored sex "0", changed from the seeded "1".
        a.findViewById(R.id.rb_male).performClick();
        a.findViewById(R.id.se_head).performClick();
        // The avatar row starts a picker for a result. The test answers it itself with a 4x4 PNG
        // written to a temp file and passed back as photo_path.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", png.getPath()));
        a.findViewById(R.id.btn_head_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals("Anna", user(7).get("contactor").getAsString());
        assertEquals("0", user(7).get("sex").getAsString());
        // The avatar is uploaded, and the stored logo becomes a URL under the server's files path.
        assertTrue(user(7).get("logo").getAsString().startsWith("http://app.shop-server.example/files/"));
    }

    @Test
    public void editBusinessProfileWithProvinceCityAndLocation() throws Exception {
        logIn(8, 256);
        // A fix at 30.5, 114.25 stamped with the current time, simulated after fine-location
        // permission is granted.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        here.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The main tab screen is only created, then the test waits for LocationUtils to report a
        // latitude, which the map picker later returns.
        Robolectric.buildActivity(MainTabActivity.class).create();
        idleUntil(() -> LocationUtils.getLat() != null);
        Intent i = new Intent().putExtra("act", "edit").putExtra("type", 256).putExtra("uid", 8);
        MyInformationActivity a = start(MyInformationActivity.class, i);
        Spinner city = a.findViewById(R.id.sp_city);
        // Two cities means the spinner was filled for province 2 from the seed; the
        // enterprise-name check shows the stored profile has loaded.
        idleUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2
                && "Acme".equals(((EditText) a.findViewById(R.id.txt_enterpriseName)).getText().toString()));
        // Position 1 is the second city of province 2, id 13, which is stored as cityId after
        // submit; idling the main looper lets the selection take effect.
        city.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(a, R.id.txt_contactor, "Bob");
        type(a, R.id.txt_email, "bob@example.com");
        type(a, R.id.txt_telephone, "010-1");
        type(a, R.id.et_cell, "13700000000");
        type(a, R.id.txt_address, "1 Main St");
        // The location row opens the map picker for a result, passing the selected city and the
        // typed address as the geocoding key.
        a.findViewById(R.id.tr_lat_lng).performClick();
        Intent map = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("Cton", map.getStringExtra("city"));
        assertEquals("1 Main St", map.getStringExtra("geoCodeKey"));
        // The picker is started with that same Intent, and its result code and Intent are handed
        // back to the form unchanged.
        GetLatLngByTouch touch = start(GetLatLngByTouch.class, map);
        shadowOf(a).receiveResult(map, shadowOf(touch).getResultCode(), shadowOf(touch).getResultIntent());
        assertEquals("114.25", text(a, R.id.tv_lat));
        assertEquals("30.5", text(a, R.id.tv_lng));
        a.findViewById(R.id.btn_submit).performClick();
        idleUntil(a::isFinishing);
        JsonObject u = user(8);
        assertEquals(2, u.get("provinceId").getAsInt());
        assertEquals(13, u.get("cityId").getAsInt());
        assertEquals("bob@example.com", u.get("email").getAsString());
        // Stored coordinates are compared as floats within 1e-4.
        assertEquals(30.5f, u.get("lat").getAsFloat(), 1e-4);
        assertEquals(114.25f, u.get("lng").getAsFloat(), 1e-4);

        // The business application screen uses the same picker; the earlier picker result is fed
        // back and the same values must appear.
        ApplyForBusinessActivity b = start(ApplyForBusinessActivity.class, new Intent().putExtra("check", "checkapply")
                .putExtra("act", "add").putExtra("type", 256).putExtra("uid", 8));
        Spinner applyCity = b.findViewById(R.id.sp_city);
        idleUntil(() -> applyCity.getAdapter() != null && applyCity.getAdapter().getCount() > 0);
        b.findViewById(R.id.tr_lat_lng).performClick();
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent,
                shadowOf(touch).getResultCode(), shadowOf(touch).getResultIntent());
        assertEquals("114.25", text(b, R.id.tv_lat));
        assertEquals("30.5", text(b, R.id.tv_lng));
    }

    @Test
    public void settingsEntriesAndUpdateCheck() throws Exception {
        logIn(7, 64);
        SiteActivity a = start(SiteActivity.class, new Intent());
        // Rows and expected screen names are paired by index; each click's launched Intent is
        // taken and matched on the end of its class name.
        int[] rows = {R.id.se_security_set, R.id.se_feedback, R.id.help_center};
        String[] screens = {"SecuritySetActivity", "FeedBackActivity", "HelpCentreActivity"};
        for (int k = 0; k < rows.length; k++) {
            a.findViewById(rows[k]).performClick();
            assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(screens[k]));
        }
        a.findViewById(R.id.se_clean).performClick();
        // Cache clearing and calling both confirm in a dialog; the positive button is clicked and
        // the looper idled so the follow-up runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.se_phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The call action launches an Intent whose data is a tel: URI.
        assertEquals("tel:400-555-0100", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.se_share).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_update).performClick();
        idleUntil(() -> "您好,已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendFeedback() throws Exception {
        logIn(7, 64);
        FeedBackActivity a = start(FeedBackActivity.class, new Intent());
        // The suggestion icon picks the feedback kind, stored as type 2 together with uid 7 and
        // the content.
        a.findViewById(R.id.im_suggest).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(a, R.id.et_content, "More colours please");
        a.findViewById(R.id.tv_submit).performClick();
        idleUntil(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The table holds no rows before this send, so row 0 is the one just stored.
        JsonObject f = server.db.table("feedback").get(0);
        assertEquals(7, f.get("uid").getAsInt());
        assertEquals(2, f.get("type").getAsInt());
        assertEquals("More colours please", f.get("content").getAsString());
    }

    @Test
    public void readHelpQuestionsAndAnAnswer() throws Exception {
        // No user is set; the help centre loads without one.
        HelpCentreActivity a = start(HelpCentreActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // populateItems lays out the rows so that getChildAt(1) exists; row 1 is the second help
        // entry, hid 32.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.ll_title).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // hid travels as a string extra.
        assertEquals("32", next.getStringExtra("hid"));
        HelpCentraDetailActivity d = start(HelpCentraDetailActivity.class, next);
        TextView title = d.findViewById(R.id.tv_title);
        // The title is already shown right after setup, while the HTML content reaches the WebView
        // only later.
        assertEquals("Returns", title.getText().toString());
        idleUntil(() -> shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_graphic)).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>Return</p>", shadowOf((android.webkit.WebView) d.findViewById(R.id.wv_graphic)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        logIn(7, 64);
        FeedBackActivity f = start(FeedBackActivity.class, new Intent());
        // Submitting with no content is refused with a toast, and no feedback row is stored.
        f.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db.table("feedback").isEmpty());

        logIn(8, 256);
        MyInformationActivity a = start(MyInformationActivity.class,
                new Intent().putExtra("act", "edit").putExtra("type", 256).putExtra("uid", 8));
        // After the stored profile fills the form, only the contact is typed and the email stays
        // empty, so submit is refused and the screen stays open.
        idleUntil(() -> "Acme".equals(((EditText) a.findViewById(R.id.txt_enterpriseName)).getText().toString()));
        type(a, R.id.txt_contactor, "Bob");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写电子邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
