/*
 * Tests the seller screens: business application, certificate upload and status, a seller's own
 * product list with add, edit and delete, and agent and factory product lists. data() seeds users
 * of types 32, 16 and 256, an existing application by user 8, a certificate for user 3, one
 * province with one city, a two-level product type tree and four products with various owners.
 * Tests log in with BusinessTest.logIn and open screens with AccountLoginTest.start. Picker
 * requests are answered with a temporary PNG from photo(), and the outcome is checked in the fake
 * server's db.
 */
package com.welnorex.bangwa;

import static com.welnorex.bangwa.AccountLoginTest.start;
import static com.welnorex.bangwa.AccountLoginTest.type;
import static com.welnorex.bangwa.BusinessTest.count;
import static com.welnorex.bangwa.BusinessTest.field;
import static com.welnorex.bangwa.BusinessTest.list;
import static com.welnorex.bangwa.BusinessTest.logIn;
import static com.welnorex.bangwa.BusinessTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.welnorex.bangwa.activity.AgentProductManageListActivity;
import com.welnorex.bangwa.activity.AllianceBusinessUploadActivity;
import com.welnorex.bangwa.activity.ApplyForBusinessActivity;
import com.welnorex.bangwa.activity.CheckMyAuthenticationAvtivity;
import com.welnorex.bangwa.activity.FactoryProductActivity;
import com.welnorex.bangwa.activity.MyAuthenticateActivity;
import com.welnorex.bangwa.activity.ProductAddActivity;
import com.welnorex.bangwa.activity.ProductManageListActivity;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sellers: business application, documents and authentication, product management. */
public class SellerTest extends ShopTestBase {
    /**
     * Prefix of seeded file URLs; uploaded files are expected to come back under it.
     */
    static final String FILES = "http://app.shop-server.example/files/";

    /**
     * Products 31 (status 0) and 32 (status 1, every field filled, image FILES + "doll.png")
     * belong to uid 2 with table_type 2. 33 belongs to uid 3, and 34 to uid 9 with agentId 6. User
     * 3's certificate has status "1" and an empty cert1.
     */
    @Override
    protected String data() {
        return "{\"users\":[{\"uid\":2,\"type\":32},{\"uid\":3,\"type\":16},{\"uid\":6,\"type\":256},{\"uid\":8,\"type\":32}],"
                + "\"business_applications\":[{\"userid\":\"8\"}],"
                + "\"certificates\":[{\"uid\":\"3\",\"status\":\"1\",\"cert1\":\"\"}],"
                + "\"provinces\":[{\"id\":1,\"classid\":0,\"province\":\"Zhejiang\"},{\"id\":101,\"classid\":1,\"city\":\"Hangzhou\"}],"
                + "\"product_types\":[{\"id\":1,\"name\":\"Toys\",\"parentId\":0},{\"id\":2,\"name\":\"Baby\",\"parentId\":0},"
                + "{\"id\":21,\"name\":\"Blocks\",\"parentId\":1},{\"id\":22,\"name\":\"Bottles\",\"parentId\":2}],"
                + "\"products\":[{\"id\":31,\"uid\":2,\"table_type\":2,\"name\":\"Car\",\"price\":\"5\",\"model\":\"C1\",\"status\":0},"
                + "{\"id\":32,\"uid\":2,\"table_type\":2,\"name\":\"Doll\",\"price\":\"8\",\"status\":1,\"model\":\"D1\","
                + "\"title\":\"soft\",\"price_old\":\"9\",\"weight\":\"1kg\",\"inventory\":\"5\",\"unit\":\"pc\",\"standard\":\"20cm\","
                + "\"brand\":\"Rag\",\"origin_place\":\"Yiwu\",\"image\":\"" + FILES + "doll.png\"},"
                + "{\"id\":33,\"uid\":3,\"table_type\":1,\"name\":\"Kite\",\"price\":\"3\",\"status\":1},"
                + "{\"id\":34,\"uid\":9,\"table_type\":1,\"name\":\"Ball\",\"price\":\"2\",\"status\":1,\"agentId\":6}]}";
    }

    /**
     * Each call writes the fixed decoded bytes into a new temp .png, deleted on JVM exit, and
     * returns its path.
     */
    static String photo() throws Exception {
        File f = File.createTempFile("photo", ".png");
        f.deleteOnExit();
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        return f.getPath();
    }

    /** Taps the view that opens the photo picker and hands back the photo as the picker does. */
    static void pickPhoto(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Takes the for-result launch the tap caused and answers it with a "photo_path" extra, the
        // key these screens read back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo()));
    }

    /**
     * Extras that open the application screen in add mode for type 32 on behalf of the given uid.
     */
    Intent applyIntent(int uid) {
        return new Intent().putExtra("check", "checkapply").putExtra("act", "add").putExtra("type", 32).putExtra("uid", uid);
    }

    /**
     * Fills every text field with fixed values; only the email varies, so the validation cases can
     * reuse it. No photo or city is set here.
     */
    void fillApplication(ApplyForBusinessActivity a, String email) {
        type(a, R.id.txt_enterpriseName, "Shop A");
        type(a, R.id.txt_contactor, "Bo");
        type(a, R.id.txt_email, email);
        type(a, R.id.txt_telephone, "0571-1");
        type(a, R.id.et_cell, "13900000002");
        type(a, R.id.txt_address, "2 Road");
        type(a, R.id.txt_identity_card, "3301");
        type(a, R.id.txt_bank_card, "6222");
    }

    @Test
    public void applyToBeABusinessWithTheFormAndPhotos() throws Exception {
        // User 2 has no application yet.
        logIn(2, 32);
        ApplyForBusinessActivity a = start(ApplyForBusinessActivity.class, applyIntent(2));
        Spinner city = (Spinner) a.findViewById(R.id.sp_city);
        // The city spinner is filled asynchronously from provinces, where the one province has a
        // single city.
        idleUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        pickPhoto(a, R.id.img_addImage_business);
        fillApplication(a, "bo@shop.cn");
        a.findViewById(R.id.btn_head_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The stored row maps the enterprise name to storeName and province to "1", the only
        // province id. logo holds the uploaded photo's URL.
        JsonObject app = server.db.find("business_applications", "userid", "2");
        assertEquals("Shop A", app.get("storeName").getAsString());
        assertEquals("1", app.get("province").getAsString());
        assertTrue(app.get("logo").getAsString().startsWith(FILES));
    }

    /**
     * User 2 uploads with auth_type "1", which fills cert1. User 3, whose certificate has status
     * "1", first sees "已认证". Opening cert2 gives the type_3CORQS_license title, and the upload
     * fills cert2. Once the status screen gets the result, it shows "未认证".
     */
    @Test
    public void uploadAllianceDocumentsAuthenticateAndSeeTheState() throws Exception {
        logIn(2, 32);
        AllianceBusinessUploadActivity u = start(AllianceBusinessUploadActivity.class,
                new Intent().putExtra("auth_type", "1").putExtra("act", "query"));
        pickPhoto(u, R.id.btn_head_right_default);
        u.findViewById(R.id.btn_head_right_update).performClick();
        idleUntil(u::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        assertTrue(server.db.find("certificates", "uid", "2").get("cert1").getAsString().startsWith(FILES));

        logIn(3, 16);
        CheckMyAuthenticationAvtivity c = start(CheckMyAuthenticationAvtivity.class, new Intent());
        idleUntil(() -> "已认证".equals(text(c, R.id.tv_status)));
        c.findViewById(R.id.ll_cert2).performClick();
        // The status screen starts its editor for a result, so the same request Intent is used to
        // answer it later.
        Intent request = shadowOf(c).getNextStartedActivityForResult().intent;
        MyAuthenticateActivity m = start(MyAuthenticateActivity.class, request);
        assertEquals(c.getString(R.string.type_3CORQS_license), text(m, R.id.tv_head_title));
        pickPhoto(m, R.id.btn_head_right_default);
        m.findViewById(R.id.btn_head_right_update).performClick();
        idleUntil(m::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertTrue(server.db.find("certificates", "uid", "3").get("cert2").getAsString().startsWith(FILES));
        shadowOf(c).receiveResult(request, Activity.RESULT_OK, new Intent());
        idleUntil(() -> "未认证".equals(text(c, R.id.tv_status)));
    }

    /**
     * User 2's table_type 2 list holds products 31 and 32. In the add screen, the subtype spinner
     * lists the two top-level types, and position 1 sets the API's typeId to 22. The stored
     * product gets subTypeId 2, the parent of type 22 in product_types. Deleting the first row
     * after confirming removes 31 and leaves one row.
     */
    @Test
    public void listMyProductsAddOneWithTypeAndPhotosDeleteOne() throws Exception {
        logIn(2, 32);
        ProductManageListActivity m = start(ProductManageListActivity.class,
                new Intent().putExtra("userInfo", UserInfoUtils.getUserInfo()).putExtra("table_type", 2));
        ListView l = list(m, R.id.prl_product);
        idleUntil(() -> count(l) == 2);

        m.findViewById(R.id.btn_head_right).performClick();
        ProductAddActivity p = start(ProductAddActivity.class, shadowOf(m).getNextStartedActivityForResult().intent);
        Spinner sub = (Spinner) p.findViewById(R.id.sp_subTypeId);
        idleUntil(() -> sub.getAdapter() != null && sub.getAdapter().getCount() == 2);
        sub.setSelection(1);
        // typeId is set in the background after the selection, so the private API field is read
        // reflectively until it changes.
        idleUntil(() -> ((com.welnorex.bangwa.api.AddProductApi) field(p, "allianceBusinessProductApi")).typeId == 22);
        GridView images = (GridView) p.findViewById(R.id.gv_image);
        // The add-picture cell is the grid's last item, so its position is count - 1.
        int plus = images.getAdapter().getCount() - 1;
        images.performItemClick(images.getAdapter().getView(plus, null, images), plus, 0);
        ((PopupWindow) field(p, "window")).getContentView().findViewById(R.id.text_view_mid_id).performClick();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo());
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_fetch_tag", photos));
        String[][] fields = {{"et_name", "Train"}, {"et_model", "T1"}, {"et_title", "wooden"}, {"et_price", "12"},
                {"et_price_old", "15"}, {"et_weight", "1kg"}, {"et_inventory", "40"}, {"et_unit", "set"},
                {"et_standard", "30cm"}, {"et_brand", "Wood"}, {"et_origin_place", "Yiwu"}};
        // Ids are looked up by resource name, so each pair's first element must match an id in the
        // layout.
        for (String[] f : fields) type(p, p.getResources().getIdentifier(f[0], "id", p.getPackageName()), f[1]);
        p.findViewById(R.id.btn_head_right).performClick();
        idleUntil(p::isFinishing);
        JsonObject added = server.db.find("products", "name", "Train");
        assertEquals(2, added.get("uid").getAsInt());
        assertEquals(2, added.get("subTypeId").getAsInt());
        assertEquals(22, added.get("typeId").getAsInt());
        assertEquals("40", added.get("inventory").getAsString());
        assertTrue(added.get("image").getAsString().startsWith(FILES));

        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(l) == 1);
        assertNull(server.db.find("products", "id", "31"));
    }

    @Test
    public void editAProductKeepingItsStoredPicture() throws Exception {
        logIn(2, 32);
        ProductManageListActivity m = start(ProductManageListActivity.class,
                new Intent().putExtra("userInfo", UserInfoUtils.getUserInfo()).putExtra("table_type", 2));
        ListView l = list(m, R.id.prl_product);
        idleUntil(() -> count(l) == 2);
        // Clicking the second row opens Doll (32) through a plain start, not a start for result.
        l.getAdapter().getView(l.getHeaderViewsCount() + 1, null, l).performClick();
        ProductAddActivity p = start(ProductAddActivity.class, shadowOf(m).getNextStartedActivity());
        assertEquals("Doll", text(p, R.id.et_name));
        type(p, R.id.et_price, "22");
        p.findViewById(R.id.btn_head_right).performClick();
        idleUntil(p::isFinishing);
        JsonObject doll = server.db.find("products", "id", "32");
        assertEquals("22", doll.get("price").getAsString());
        // No new picture is picked, so the stored image URL must stay exactly the seeded one.
        assertEquals(FILES + "doll.png", doll.get("image").getAsString());
    }

    @Test
    public void listAgentAndFactoryProducts() throws Exception {
        // Agent uid 6 sees Ball, product 34 owned by uid 9, through its agentId. Factory uid 3
        // then sees Kite, its only product.
        logIn(6, 256);
        AgentProductManageListActivity a = start(AgentProductManageListActivity.class,
                new Intent().putExtra("userInfo", UserInfoUtils.getUserInfo()).putExtra("table_type", 1));
        ListView agent = list(a, R.id.prl_product);
        idleUntil(() -> count(agent) == 1);
        assertEquals("Ball", text(agent.getAdapter().getView(agent.getHeaderViewsCount(), null, agent), R.id.tv_name));

        logIn(3, 16);
        FactoryProductActivity f = start(FactoryProductActivity.class, new Intent());
        ListView factory = list(f, R.id.prl_product);
        idleUntil(() -> count(factory) == 1);
        assertEquals("Kite", text(factory.getAdapter().getView(factory.getHeaderViewsCount(), null, factory), R.id.txt_product_title));
    }

    @Test
    public void rulesAndErrors() throws Exception {
        // a missing field is refused on the screen, before anything is sent
        logIn(2, 32);
        // An empty email gets "请填写电子邮箱" and a malformed one "邮箱格式不正确", and no application for user
        // 2 reaches the server.
        ApplyForBusinessActivity a = start(ApplyForBusinessActivity.class, applyIntent(2));
        fillApplication(a, "");
        a.findViewById(R.id.btn_head_right).performClick();
        assertEquals("请填写电子邮箱", ShadowToast.getTextOfLatestToast());
        fillApplication(a, "bo-at-shop");
        a.findViewById(R.id.btn_head_right).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.db.find("business_applications", "userid", "2"));

        // a second application is refused by the server with its message
        logIn(8, 32);
        // No submit is clicked: the refusal for user 8's existing application arrives while the
        // screen loads.
        start(ApplyForBusinessActivity.class, applyIntent(8));
        idleUntil(() -> ShadowToast.showedToast("已提交过申请！请耐心等待回复！"));

        // a product without a name is not sent
        logIn(2, 32);
        // A bare add screen is submitted with every field empty.
        ProductAddActivity p = start(ProductAddActivity.class, new Intent().putExtra("act", "add"));
        p.findViewById(R.id.btn_head_right).performClick();
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());

        // deleting a product the server no longer holds shows its message and keeps the row
        ProductManageListActivity m = start(ProductManageListActivity.class,
                new Intent().putExtra("userInfo", UserInfoUtils.getUserInfo()).putExtra("table_type", 2));
        ListView l = list(m, R.id.prl_product);
        idleUntil(() -> count(l) == 2);
        // The row is removed on the server only after the list has loaded it, so the screen still
        // shows a product the server lacks.
        server.db.table("products").remove(server.db.find("products", "id", "31"));
        l.getAdapter().getView(l.getHeaderViewsCount(), null, l).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.showedToast("产品不存在"));
        assertEquals(2, count(l));
        assertFalse(m.isFinishing());
    }
}
