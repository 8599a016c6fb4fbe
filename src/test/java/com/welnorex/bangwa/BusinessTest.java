/*
 * Covers the business side of the app under Robolectric: the business list with favoriting and the
 * map, store pages and their overflow menu, and a B2B product with its store. It also covers
 * procurement lists with a type filter, price sort and search, and an inquiry going from buyer to
 * seller and back. The static helpers sign a user in directly, unwrap pull-to-refresh lists, count
 * data rows without header and footer views, read private fields by reflection and read TextView
 * text. AccountProfileTest reuses logIn and text. Checks look at both the views and the rows in
 * server.db.
 */
package com.welnorex.bangwa;

import static com.welnorex.bangwa.AccountLoginTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.activity.B2bGoodsDetaliActivity;
import com.welnorex.bangwa.activity.B2bStoreDetailActivity;
import com.welnorex.bangwa.activity.B2bStoreDetaliActivity;
import com.welnorex.bangwa.activity.BaiDuMapActivity;
import com.welnorex.bangwa.activity.BusinessCodeActivity;
import com.welnorex.bangwa.activity.BusinessListActivity;
import com.welnorex.bangwa.activity.ContactInformationActivity;
import com.welnorex.bangwa.activity.InquiryActivity;
import com.welnorex.bangwa.activity.InquiryDetailActivity;
import com.welnorex.bangwa.activity.InquiryListActivity;
import com.welnorex.bangwa.activity.ProcurementBusinessListActivity;
import com.welnorex.bangwa.activity.ProcurementProductListActivity;
import com.welnorex.bangwa.activity.StoreDetaliActivity;
import com.welnorex.bangwa.activity.StoreIntroductionActivity;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Businesses and stores, B2B goods, procurement, inquiries. */
public class BusinessTest extends ShopTestBase {

    @Override
    protected String data() {
        // Users 1 (type 64) and 3 (type 16). Four businesses with table_type 0, 1 or 2, where the
        // two of type 0 differ in subTypeId. Products are keyed by id, and their uid names the
        // owning business. Business 2 alone has table_type 2 and owns Kart (sell_number 9) and
        // Yoyo (sell_number 1).
        return "{\"users\":[{\"uid\":1,\"phone\":\"13900000001\",\"type\":64,\"contactor\":\"Ann\"},"
                + "{\"uid\":3,\"phone\":\"13900000003\",\"type\":16}],"
                + "\"businesses\":["
                + "{\"uid\":2,\"storeName\":\"Alpha Toys\",\"logo\":\"http://app.shop-server.example/files/a.png\",\"table_type\":2,\"lat\":30.5,\"lng\":120.5,\"address\":\"1 Road\",\"entity\":1},"
                + "{\"uid\":3,\"storeName\":\"Beta Supply\",\"table_type\":0,\"subTypeId\":2,\"mainProducts\":\"blocks\"},"
                + "{\"uid\":5,\"storeName\":\"Delta Trade\",\"table_type\":0,\"subTypeId\":1,\"mainProducts\":\"bricks\"},"
                + "{\"uid\":4,\"storeName\":\"Gamma Store\",\"table_type\":1,\"contact\":\"Li\",\"telephone\":\"0571-555\","
                + "\"address\":\"9 Lane\",\"mainProducts\":\"rattles\"}],"
                + "\"products\":["
                + "{\"id\":11,\"uid\":4,\"table_type\":1,\"name\":\"Rattle\",\"subTypeId\":1},"
                + "{\"id\":12,\"uid\":3,\"table_type\":0,\"name\":\"Blocks\",\"price\":\"9.5\",\"sell_number\":5,\"quantity\":\"100\","
                + "\"store_id\":3,\"store_name\":\"Beta Supply\"},"
                + "{\"id\":14,\"uid\":2,\"table_type\":2,\"name\":\"Kart\",\"sell_number\":9},"
                + "{\"id\":15,\"uid\":2,\"table_type\":2,\"name\":\"Yoyo\",\"sell_number\":1},"
                + "{\"id\":13,\"uid\":5,\"table_type\":0,\"name\":\"Bricks\",\"price\":\"20\",\"sell_number\":1}]}";
    }

    static void logIn(int uid, int type) {
        // Sets the signed-in user from uid and type alone, with no login request.
        UserInfoUtils.setUserInfo(new Gson().fromJson("{\"uid\":" + uid + ",\"type\":" + type + "}", UserModel.class));
    }

    static ListView list(Activity a, int id) {
        // Screens wrap their lists in PullToRefreshListView, and the wrapped ListView holds the
        // adapter.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static int count(ListView l) {
        // Counts data rows only: an adapter count of 3 with one header and one footer gives 1. The
        // value -1 means no adapter yet, so a wait on a count of 0 does not pass early.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones; any reflection failure is rethrown unchecked so the test fails.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity's overflow menu (its popup list), opened by its right head button. */
    static ListView menu(Activity a) {
        a.findViewById(R.id.btn_head_right).performClick();
        // lv_group is read after the click, once opening the menu has set it.
        return (ListView) field(a, "lv_group");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listBusinessesFavoriteOneAndSeeItOnTheMap() throws Exception {
        logIn(1, 64);
        BusinessListActivity a = start(BusinessListActivity.class, new Intent());
        ListView l = list(a, R.id.lv_business_list);
        // One row is expected; it is business 2, the only seeded business with table_type 2.
        idleUntil(() -> count(l) == 1);
        // Asks the adapter for a fresh row view at the first data position, past any headers.
        View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
        assertEquals("Alpha Toys", ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString());
        row.findViewById(R.id.Collect).performClick();
        // The favorite is stored as a favorites row with favoriteId "2" and type "2".
        idleUntil(() -> !server.db.where("favorites", "favoriteId", "2").isEmpty());
        assertEquals("2", server.db.where("favorites", "favoriteId", "2").get(0).get("type").getAsString());

        // The navigation button opens the map screen, titled with the store name and showing its
        // lat,lng.
        row.findViewById(R.id.Navigation).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiDuMapActivity.class.getName(), map.getComponent().getClassName());
        BaiDuMapActivity m = start(BaiDuMapActivity.class, map);
        assertEquals("Alpha Toys", text(m, R.id.txt_head_title));
        assertEquals("30.5,120.5", text(m, R.id.tv_map));

        // Clicking the row opens the store page with storeId 2.
        l.performItemClick(row, l.getHeaderViewsCount(), 0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(B2bStoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("storeId", 0));

        B2bStoreDetailActivity b = start(B2bStoreDetailActivity.class, store);
        GridView g = ((PullToRefreshGridView) b.findViewById(R.id.prg_product)).getRefreshableView();
        // Both products must load and the collected icon must show, since business 2 became a
        // favorite above.
        idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == 2
                && b.findViewById(R.id.im_collected).getVisibility() == View.VISIBLE);
        assertEquals("Kart", text(g.getAdapter().getView(0, null, g), R.id.tv_name));
        // The default first tile is Kart; after rl_new it is Yoyo.
        b.findViewById(R.id.rl_new).performClick();
        idleUntil(() -> "Yoyo".equals(text(g.getAdapter().getView(0, null, g), R.id.tv_name)));
        // Tapping the collected icon removes the favorites row again.
        b.findViewById(R.id.im_collected).performClick();
        idleUntil(() -> server.db.where("favorites", "favoriteId", "2").isEmpty());
    }

    @Test
    public void openAStoreItsDetailsProductsFavoriteShareIntroductionContactAndCode() throws Exception {
        logIn(1, 64);
        // Store 4 owns one product; the wait also needs the private detail model to be set.
        StoreDetaliActivity a = start(StoreDetaliActivity.class, new Intent().putExtra("uid", 4));
        PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.sda_product_list);
        idleUntil(() -> grid.getRefreshableView().getAdapter() != null && grid.getRefreshableView().getAdapter().getCount() == 1
                && field(a, "businessDetailModel") != null);

        // Collecting adds a favorites row for business 4 and shows the cancel-collect icon.
        a.findViewById(R.id.im_collect).performClick();
        idleUntil(() -> !server.db.where("favorites", "favoriteId", "4").isEmpty());
        idleUntil(() -> a.findViewById(R.id.im_cancle_collect).getVisibility() == View.VISIBLE);

        ListView menu = menu(a);
        // Position 3 closes the popup; positions 0 to 2 open the introduction, contact and code
        // screens in that order.
        menu.performItemClick(null, 3, 0);
        assertFalse(((PopupWindow) field(a, "popupWindow")).isShowing());
        String[] screens = {StoreIntroductionActivity.class.getName(), ContactInformationActivity.class.getName(),
                BusinessCodeActivity.class.getName()};
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // Each pass reopens the menu, since an item click closes the popup, as checked for
            // position 3.
            menu(a).performItemClick(null, i, 0);
            started[i] = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i], started[i].getComponent().getClassName());
        }
        assertEquals("rattles", text(start(StoreIntroductionActivity.class, started[0]), R.id.tv_mainproduct));
        assertEquals("0571-555", text(start(ContactInformationActivity.class, started[1]), R.id.tv_telephone));
        BusinessCodeActivity code = start(BusinessCodeActivity.class, started[2]);
        assertEquals("Gamma Store", text(code, R.id.tv_enterprise_name));
        // businessId is held as a string field on the code screen.
        assertEquals("4", field(code, "businessId"));
    }

    @Test
    public void openAB2bProductAndItsStore() throws Exception {
        logIn(1, 64);
        // Product 12 belongs to business 3 and is opened by id alone.
        B2bGoodsDetaliActivity a = start(B2bGoodsDetaliActivity.class, new Intent().putExtra("id", 12));
        idleUntil(() -> a.findViewById(R.id.gd_goods_name_text) != null);
        assertEquals("Blocks", text(a, R.id.gd_goods_name_text));
        // Entering the store leads to the B2B store page, which then shows business 3's name and
        // its main products.
        a.findViewById(R.id.gd_enter_store).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(B2bStoreDetaliActivity.class.getName(), i.getComponent().getClassName());

        B2bStoreDetaliActivity s = start(B2bStoreDetaliActivity.class, i);
        ListView l = list(s, R.id.sda_product_list);
        idleUntil(() -> "Beta Supply".equals(text(s, R.id.tv_store_name)) && count(l) > 0);
        // The label puts a fixed prefix before the main products, so the whole string is compared.
        assertEquals("主营产品:blocks", text(s, R.id.tv_mainbusiness));
    }

    @Test
    public void listProcurementBusinessesAndProductsFiltered() throws Exception {
        logIn(3, 16);
        // With table_type 0, two rows are expected, matching the two seeded businesses of that
        // type.
        ProcurementBusinessListActivity a = start(ProcurementBusinessListActivity.class, new Intent().putExtra("table_type", 0));
        ListView l = list(a, R.id.pbl_business_list);
        idleUntil(() -> count(l) == 2);
        a.findViewById(R.id.tv_type).performClick();
        // The type filter sits in a popup; its list is reached through the private popupWindow
        // field.
        ListView types = (ListView) ((PopupWindow) field(a, "popupWindow")).getContentView().findViewById(R.id.list_type);
        // After choosing position 2, one row remains, and clicking it opens business 3's store
        // page by uid.
        types.performItemClick(null, 2, 0);
        idleUntil(() -> count(l) == 1);
        l.performItemClick(null, l.getHeaderViewsCount(), 0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(B2bStoreDetaliActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(3, store.getIntExtra("uid", 0));

        // The head button opens the product list for this procurement section.
        a.findViewById(R.id.btn_head_right).performClick();
        ProcurementProductListActivity p = start(ProcurementProductListActivity.class, shadowOf(a).getNextStartedActivity());
        ListView products = list(p, R.id.prl_product);
        // Two products of table_type 0; Blocks comes first by default and Bricks after tapping
        // price.
        idleUntil(() -> count(products) == 2);
        assertEquals("Blocks", ((TextView) products.getAdapter().getView(products.getHeaderViewsCount(), null, products)
                .findViewById(R.id.tv_name)).getText().toString());
        p.findViewById(R.id.rl_price).performClick();
        idleUntil(() -> "Bricks".equals(((TextView) products.getAdapter().getView(products.getHeaderViewsCount(), null, products)
                .findViewById(R.id.tv_name)).getText().toString()));
        EditText search = (EditText) p.findViewById(R.id.et_content);
        search.setText("Blo");
        // The search runs from the keyboard's search action; "Blo" leaves one product.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> count(products) == 1);
        // the search stays when the view changes
        p.findViewById(R.id.im_head_right).performClick();
        GridView grid = ((PullToRefreshGridView) p.findViewById(R.id.prg_product)).getRefreshableView();
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
    }

    @Test
    public void sendAnInquiryListMineOpenOneAndReply() throws Exception {
        logIn(1, 64);
        // productId goes as an Integer extra, and the stored row reads it back as the string "12".
        InquiryActivity a = start(InquiryActivity.class, new Intent().putExtra("productId", Integer.valueOf(12))
                .putExtra("productName", "Blocks").putExtra("quantity", "100").putExtra("price", "9.5"));
        ((EditText) a.findViewById(R.id.et_message)).setText("500 pieces?");
        a.findViewById(R.id.btn_click).performClick();
        idleUntil(a::isFinishing);
        // q is the stored row itself, so reading it again later shows the seller's reply.
        JsonObject q = server.db.table("inquiries").get(0);
        assertEquals("500 pieces?", q.get("remarks").getAsString());
        assertEquals("12", q.get("productId").getAsString());

        // Switching to user 3, type 16, who owns product 12, to see the inquiry as the seller.
        logIn(3, 16);
        InquiryListActivity l = start(InquiryListActivity.class, new Intent().putExtra("userType", 16));
        ListView lv = list(l, R.id.prl_info);
        idleUntil(() -> count(lv) == 1);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("Blocks", ((TextView) row.findViewById(R.id.tv_productName)).getText().toString());
        // in_detail on the row opens the detail screen, whose Intent is replayed as is.
        row.findViewById(R.id.in_detail).performClick();
        Intent detail = shadowOf(l).getNextStartedActivity();
        InquiryDetailActivity d = start(InquiryDetailActivity.class, detail);
        idleUntil(() -> d.findViewById(R.id.id_reply) != null);
        assertEquals("500 pieces?", text(d, R.id.id_remarks));
        ((EditText) d.findViewById(R.id.id_reply)).setText("Yes, 9 each");
        // Sending the reply sets state "1" and stores the reply text on the row.
        d.findViewById(R.id.btn_head_right).performClick();
        idleUntil(d::isFinishing);
        assertEquals("1", q.get("state").getAsString());
        assertEquals("Yes, 9 each", q.get("reply").getAsString());
    }

    @Test
    public void rulesAndErrors() throws Exception {
        logIn(1, 64);
        // an unknown product is refused by the server, and the inquiry screen stays open
        InquiryActivity a = start(InquiryActivity.class, new Intent().putExtra("productId", "99")
                .putExtra("productName", "X").putExtra("quantity", "1").putExtra("price", "1"));
        // productId is given as the string "99", an id that matches no product.
        a.findViewById(R.id.btn_click).performClick();
        // showedToast matches any toast shown so far, not only the latest.
        idleUntil(() -> ShadowToast.showedToast("产品不存在"));
        assertFalse(a.isFinishing());
        assertTrue(server.db.table("inquiries").isEmpty());

        // an empty reply is not sent
        JsonObject q = new JsonObject();
        // An inquiry row built here and added straight to the table, owned by uid 3, with state
        // "0" and an empty reply.
        q.addProperty("id", "50");
        q.addProperty("uid", "3");
        q.addProperty("state", "0");
        q.addProperty("reply", "");
        server.db.table("inquiries").add(q);
        InquiryDetailActivity d = start(InquiryDetailActivity.class, new Intent().putExtra("id", "50"));
        idleUntil(() -> d.findViewById(R.id.id_reply) != null);
        // No reply is typed; submit is refused with a toast and the state stays "0".
        d.findViewById(R.id.btn_head_right).performClick();
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
        assertEquals("0", q.get("state").getAsString());

        // an unknown inquiry closes its detail screen
        InquiryDetailActivity unknown = start(InquiryDetailActivity.class, new Intent().putExtra("id", "999"));
        idleUntil(unknown::isFinishing);

        // an unknown store shows the server's message
        start(StoreDetaliActivity.class, new Intent().putExtra("uid", 77));
        idleUntil(() -> ShadowToast.showedToast("店铺不存在"));
    }
}
