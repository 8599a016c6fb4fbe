/*
 * Drives the shopping cart, order confirmation, address book, nearby-store picker and red-packet
 * screens under Robolectric against the test server from ShopTestBase. The server is seeded
 * through data(), and the tests read its tables back through server.db to check what each screen
 * sent. A @Before hook first stores user 1 as the logged-in user, since the cart and order screens
 * act for that user. Helpers host the cart fragment in a bare FragmentActivity, open the order
 * confirmation screen with a fixed selection, and step through dialogs and tabs. Tests click
 * views, wait for server answers, and assert on labels, toasts, started intents and stored rows.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welnorex.bangwa.activity.AddAddressActivity;
import com.welnorex.bangwa.activity.LookCartActivity;
import com.welnorex.bangwa.activity.MyAddressActivity;
import com.welnorex.bangwa.activity.NearbyStoreListActivity;
import com.welnorex.bangwa.activity.OrderAffirmActivity;
import com.welnorex.bangwa.activity.RedPacketActivity;
import com.welnorex.bangwa.activity.ShopFragment;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, order confirmation, addresses, nearby stores, red packets. */
public class CartTest extends ShopTestBase {

    /**
     * The seed holds two cart lines for user 1: Tea at 9.5 times 2 (19) and Cup at 3 times 1. It
     * also holds one default address and two delivery methods, the second being store pickup. Two
     * stores, three red packets with statuses 1, 2 and 3, and one province with one city under it
     * complete it. The tests below rely on these exact values.
     */
    @Override
    protected String data() {
        return "{\"users\":[{\"uid\":1,\"phone\":\"13800000001\",\"type\":64,\"contactor\":\"Li\"}],"
                + "\"cart\":[" + cart(11, "Tea", "9.5", 2) + "," + cart(12, "Cup", "3", 1) + "],"
                + "\"addresses\":[{\"id\":21,\"uid\":1,\"name\":\"Li\",\"tel\":\"138\",\"province\":\"P\",\"city\":\"C\","
                + "\"area\":\"A\",\"address\":\"Road 1\",\"defaultStatus\":1}],"
                + "\"express\":[{\"id\":\"1\",\"express_name\":\"快递\",\"express_type\":\"1\"},"
                + "{\"id\":\"2\",\"express_name\":\"门店自提\",\"express_type\":\"2\"}],"
                + "\"stores\":[{\"storeId\":32,\"storeName\":\"Far\",\"lat\":31.0,\"lng\":121.0},"
                + "{\"storeId\":31,\"storeName\":\"Near\",\"storelocation\":\"St 1\",\"lat\":30.0,\"lng\":120.0,\"entity\":1}],"
                + "\"redpackets\":[" + red(41, "0001", 5, 1) + "," + red(42, "0002", 8, 2) + "," + red(43, "0003", 9, 3) + "],"
                + "\"provinces\":[{\"id\":51,\"classid\":0,\"province\":\"浙江\"},{\"id\":52,\"classid\":51,\"city\":\"杭州\"}]}";
    }

    /**
     * Builds one cart row as JSON; the product id repeats the row id, so row 11 is product "11",
     * and every row is in shop 5, which is why the tests find both lines as children of group 0.
     */
    private static String cart(int id, String name, String price, int num) {
        return String.format("{\"id\":%d,\"uid\":1,\"shop_id\":\"5\",\"shop_name\":\"Shop\",\"product_id\":\"%d\","
                + "\"product_name\":\"%s\",\"product_price\":\"%s\",\"shopping_number\":%d,\"table_type\":0}", id, id, name, price, num);
    }

    /**
     * Builds one red-packet row; exp_value is the packet's amount as a string, and coupon_status
     * decides which filtered tab shows it in listRedPacketsAllUsedExpired (1 usable, 3 expired, 2
     * used).
     */
    private static String red(int id, String card, int value, int status) {
        return String.format("{\"id\":%d,\"uid\":1,\"card_number\":\"%s\",\"exp_value\":\"%d\",\"coupon_status\":%d}", id, card, value, status);
    }

    /**
     * Runs before each test so that screens reading the logged-in user act for uid 1, the owner of
     * the seeded cart, addresses and red packets.
     */
    @Before
    public void login() {
        UserModel user = new UserModel();
        user.uid = 1;
        user.type = 64;
        UserInfoUtils.setUserInfo(user);
    }

    /**
     * Controller of the activity hosting the cart fragment, kept so a test can drive pause and
     * resume on it; each cartTab call replaces it.
     */
    private ActivityController<FragmentActivity> host;

    /**
     * Adds the cart fragment to the content view of a plain FragmentActivity and runs the
     * transaction at once, so the fragment's views exist before the wait for the cart load.
     */
    private FragmentActivity cartTab() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity a = host.get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment()).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        // init and onResume each load the cart and bind a new adapter
        idleUntilAnswered();
        return a;
    }

    /**
     * Asks the list's current adapter for a fresh view of the given child in group 0, so clicks go
     * through whichever adapter the latest cart load bound.
     */
    private static View item(Activity a, int child) {
        ExpandableListView list = a.findViewById(R.id.psl_mycart);
        return list.getExpandableListAdapter().getChildView(0, child, false, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the server's cart row with this id, or null once it is gone, which the tests use to
     * detect a deleted line.
     */
    private JsonObject cartRow(int id) {
        return server.db.find("cart", "id", String.valueOf(id));
    }

    /**
     * Covers the whole cart cycle. The group shows both lines, and selecting Tea counts its
     * quantity of 2 and prices it at 2 times 9.5 = 19. Editing adds one to reach 3 on the server.
     * In edit mode, a delete removes only the selected Cup.
     */
    @Test
    public void seeCartChangeQuantityDeleteAndSelect() throws Exception {
        FragmentActivity a = cartTab();
        ExpandableListAdapter adapter = ((ExpandableListView) a.findViewById(R.id.psl_mycart)).getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        View tea = item(a, 0);
        assertEquals("Tea", ((TextView) tea.findViewById(R.id.produoct_tittle)).getText().toString());
        assertEquals("x2", ((TextView) tea.findViewById(R.id.tv_goods_num)).getText().toString());

        // The settle label counts units, not lines: Tea alone gives 2.
        tea.findViewById(R.id.cb_selectgoods).performClick();
        idleUntil(() -> text(a, R.id.tv_amount).equals("结算(2)"));
        assertEquals(19.0, Double.parseDouble(text(a, R.id.tv_all_price)), 0.001);

        // Open the quantity editor, raise it by one and confirm with the tick; the server row must
        // then hold 3.
        tea.findViewById(R.id.imbt_change_amount).performClick();
        tea.findViewById(R.id.imbt_add).performClick();
        tea.findViewById(R.id.imbt_tick).performClick();
        idleUntil(() -> cartRow(11).get("shopping_number").getAsInt() == 3);

        // The header's right button switches the cart to edit mode, where the bottom button
        // deletes the selection instead of settling.
        a.findViewById(R.id.btn_head_right).performClick();
        // Tea was still selected, so this click clears it and the next one selects Cup, leaving a
        // count of 1, Cup's quantity.
        item(a, 0).findViewById(R.id.cb_selectgoods).performClick();
        item(a, 1).findViewById(R.id.cb_selectgoods).performClick();
        idleUntil(() -> text(a, R.id.tv_amount).equals("结算(1)"));
        a.findViewById(R.id.rl_affirm).performClick();
        idleUntil(() -> cartRow(12) == null);
        // The adapter taken at the start of the test now holds a single child.
        assertEquals(1, adapter.getChildrenCount(0));
        assertTrue(cartRow(11) != null);
        // Select-all now covers only Tea, whose quantity is 3 after the earlier edit, so the label
        // reads 3.
        a.findViewById(R.id.cb_all_selectgoods).performClick();
        idleUntil(() -> text(a, R.id.tv_amount).equals("结算(3)"));
    }

    /**
     * On the standalone cart page, confirming an emptied quantity field puts the previous quantity
     * 2 back. Confirming a typed 3 updates the server row. Because Tea is selected, it also
     * recounts the label to 3 and the total to 3 times 9.5 = 28.5.
     */
    @Test
    public void cartPageKeepsAnEmptiedCountAndRecountsATypedOne() throws Exception {
        LookCartActivity a = Robolectric.buildActivity(LookCartActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.psl_mycart);
        // Three children are laid out, the group row and its two lines, so child 1 is Tea.
        idleUntil(() -> list.getChildCount() == 3);
        View tea = list.getChildAt(1);
        EditText amount = tea.findViewById(R.id.et_amount);
        tea.findViewById(R.id.cb_selectgoods).performClick();
        idleUntil(() -> text(a, R.id.tv_amount).equals("结算(2)"));
        tea.findViewById(R.id.imbt_change_amount).performClick();
        amount.setText("");
        tea.findViewById(R.id.imbt_tick).performClick();
        // The empty value is refused on the spot: the field shows the old quantity right after the
        // tick, with no wait for the server.
        assertEquals("2", amount.getText().toString());
        tea.findViewById(R.id.imbt_change_amount).performClick();
        amount.setText("3");
        tea.findViewById(R.id.imbt_tick).performClick();
        idleUntil(() -> cartRow(11).get("shopping_number").getAsInt() == 3 && text(a, R.id.tv_amount).equals("结算(3)"));
        assertEquals(28.5, Double.parseDouble(text(a, R.id.tv_all_price)), 0.001);
    }

    /**
     * Lowering Tea's quantity while it is selected takes it from 2 to 1. The label and total must
     * follow to 1 unit and 9.5 once the server has answered.
     */
    @Test
    public void changingTheQuantityOfASelectedItemRecountsTheTotal() throws Exception {
        FragmentActivity a = cartTab();
        ExpandableListView list = a.findViewById(R.id.psl_mycart);
        View tea = list.getChildAt(1);
        tea.findViewById(R.id.cb_selectgoods).performClick();
        idleUntil(() -> text(a, R.id.tv_amount).equals("结算(2)"));
        tea.findViewById(R.id.imbt_change_amount).performClick();
        tea.findViewById(R.id.imbt_reduce).performClick();
        idleUntilAnswered();
        tea.findViewById(R.id.imbt_tick).performClick();
        idleUntil(() -> cartRow(11).get("shopping_number").getAsInt() == 1);
        // Wait for the replies still pending after the row changed, so the labels are read in
        // their final state.
        idleUntilAnswered();
        assertEquals("结算(1)", text(a, R.id.tv_amount));
        assertEquals(9.5, Double.parseDouble(text(a, R.id.tv_all_price)), 0.001);
    }

    /**
     * Settling passes the selected cart ids to the next screen. Coming back reloads the cart,
     * which must drop the old selection. A delete in edit mode then finds nothing selected, and
     * Tea stays on the server.
     */
    @Test
    public void deleteAfterSettlingAndComingBackSendsNothingSelectedBefore() throws Exception {
        FragmentActivity a = cartTab();
        item(a, 0).findViewById(R.id.cb_selectgoods).performClick();
        idleUntil(() -> text(a, R.id.tv_amount).equals("结算(2)"));
        a.findViewById(R.id.rl_affirm).performClick();
        // With only Tea selected, the started intent carries its cart row id, "11", in the cids
        // extra.
        assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("cids"));
        // Resuming reruns the cart load, so the selection made before settling is not kept.
        host.pause().resume();
        idleUntilAnswered();
        a.findViewById(R.id.btn_head_right).performClick();
        a.findViewById(R.id.rl_affirm).performClick();
        idleUntilAnswered();
        assertEquals("未勾选任何商品", ShadowToast.getTextOfLatestToast());
        assertTrue(cartRow(11) != null);
    }

    /**
     * Opens the order confirmation screen as the cart does after settling Tea: 2 units, price 19.0
     * as a Double, and cart id "11". It returns once both the delivery and red-packet spinners
     * have adapters, so callers can select in them.
     */
    private OrderAffirmActivity affirm() throws Exception {
        Intent intent = new Intent().putExtra("num", 2).putExtra("pri", Double.valueOf(19)).putExtra("cids", "11");
        OrderAffirmActivity a = Robolectric.buildActivity(OrderAffirmActivity.class, intent).setup().get();
        Spinner express = a.findViewById(R.id.sp_express), red = a.findViewById(R.id.sp_red_packet);
        idleUntil(() -> express.getAdapter() != null && red.getAdapter() != null);
        return a;
    }

    /**
     * Submitting with the default address and a red packet saves the order unpaid (status 0) at
     * 19.0. The screen closes with the unpaid toast, and the settled cart line is removed.
     */
    @Test
    public void settleCartWithAddressExpressAndRedPacketStaysUnpaid() throws Exception {
        OrderAffirmActivity a = affirm();
        ListView items = a.findViewById(R.id.lv_items);
        // The address line joins province, city, area and street of the seeded default address
        // with no separator: P, C, A and "Road 1".
        idleUntil(() -> items.getAdapter() != null && text(a, R.id.tv_address).equals("PCARoad 1"));
        // Each item line is the name, two spaces, x and quantity, two spaces, then the unit price.
        assertEquals("Tea  x2  ￥9.5", items.getAdapter().getItem(0));
        ((Spinner) a.findViewById(R.id.sp_red_packet)).setSelection(1);
        // Selecting position 1 applies a discount of 5, the amount of packet 0001, the only one
        // with status 1, so the shown total becomes 19 - 5 = 14.
        idleUntil(() -> text(a, R.id.tv_total).startsWith("￥14"));
        ((EditText) a.findViewById(R.id.et_remark)).setText("quick");
        a.findViewById(R.id.tv_submit).performClick();
        idleUntil(a::isFinishing);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        // The stored order keeps the price passed in, 19.0, not the discounted total shown on
        // screen.
        JsonObject order = server.db.table("orders").get(0);
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertEquals(19.0, order.get("orderPrice").getAsDouble(), 0.001);
        assertEquals("PCARoad 1", order.get("address").getAsString());
        assertEquals("quick", order.get("remark").getAsString());
        assertEquals(null, cartRow(11));
    }

    /**
     * Switching to store pickup shows the store field. Tapping it opens the nearby-store list for
     * a result. The chosen store's id ends up in the order as pickupStoreId.
     */
    @Test
    public void chooseNearbyStoreForPickUp() throws Exception {
        OrderAffirmActivity a = affirm();
        ((Spinner) a.findViewById(R.id.sp_express)).setSelection(1);
        // Position 1 of the delivery spinner is the second seeded method, store pickup, which
        // makes tv_store visible.
        idleUntil(() -> a.findViewById(R.id.tv_store).getVisibility() == View.VISIBLE);
        // The location is set next to store 31 (30.0, 120.0) and away from store 32 (31.0, 121.0).
        // The list is expected to show the nearer store first, although it is seeded second.
        LocationUtils.setLat("30.01");
        LocationUtils.setLng("120.01");
        a.findViewById(R.id.tv_store).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        NearbyStoreListActivity stores = Robolectric.buildActivity(NearbyStoreListActivity.class, pick).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) stores.findViewById(R.id.lv_store_list)).getRefreshableView();
        // The count leaves out the pull-to-refresh header and footer views, so 2 means both stores
        // are listed.
        idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Adapter positions include the header views, so the first store sits at the header count.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("Near", ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString());
        // The entity marker shows because store 31 has entity 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_entity).getVisibility());
        list.performItemClick(row, first, 0);
        assertTrue(stores.isFinishing());
        // Robolectric does not carry the result back by itself, so the store list's result intent
        // is handed to the confirmation screen by hand.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        assertEquals("Near", text(a, R.id.tv_store));
        a.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> !server.db.table("orders").isEmpty());
        assertEquals(31, server.db.table("orders").get(0).get("pickupStoreId").getAsInt());
    }

    /**
     * Presses the positive button of the most recent alert dialog; the address test uses it for
     * the set-default and delete confirmations.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Makes one pass through the address book. It adds an address from the list, edits it, makes
     * it the default and deletes the seeded one. It then picks the remaining address from the
     * order-confirmation mode of the list, which returns its id.
     */
    @Test
    public void addEditDeleteDefaultAndChooseAddress() throws Exception {
        // The tag extra sets the mode: myFragment for managing addresses, orderAffirm for choosing
        // one.
        MyAddressActivity mine = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("tag", "myFragment")).setup().get();
        GridView grid = mine.findViewById(R.id.gv_scenelist);
        idleUntil(() -> grid.getAdapter() != null);
        mine.findViewById(R.id.btn_head_right).performClick();
        Intent add = shadowOf(mine).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());

        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        // Once the city spinner has an adapter, the seeded province and its only city are in
        // place, so the saved address gets both without the spinners being touched.
        idleUntil(() -> form.findViewById(R.id.as_city) != null
                && ((Spinner) form.findViewById(R.id.as_city)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.as_name)).setText("Wang");
        ((EditText) form.findViewById(R.id.as_phone)).setText("139");
        ((EditText) form.findViewById(R.id.as_counties)).setText("西湖区");
        ((EditText) form.findViewById(R.id.as_address)).setText("Lake 2");
        form.findViewById(R.id.btn_head_right).performClick();
        idleUntil(form::isFinishing);
        // The new row is found by its contact name, and its server id is kept for the edit,
        // default and choose steps.
        JsonObject added = server.db.find("addresses", "name", "Wang");
        assertEquals("浙江", added.get("province").getAsString());
        assertEquals("杭州", added.get("city").getAsString());
        int id = added.get("id").getAsInt();

        // Passing addressId opens the same form for editing, filled from that address, which the
        // wait below checks.
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("addressId", id)).setup().get();
        idleUntil(() -> edit.findViewById(R.id.as_address) != null && text(edit, R.id.as_address).equals("Lake 2"));
        ((EditText) edit.findViewById(R.id.as_address)).setText("Lake 3");
        edit.findViewById(R.id.btn_head_right).performClick();
        // This check reads the row object found earlier, so it relies on the server updating that
        // row in place.
        idleUntil(() -> added.get("address").getAsString().equals("Lake 3"));

        // The list reloads on this broadcast action and then shows the seeded address and the new
        // one.
        mine.sendBroadcast(new Intent("action.refreshFriend"));
        idleUntil(() -> grid.getAdapter().getCount() == 2);
        // Index 1 is the new address; confirming makes it the default and clears the flag on
        // address 21, leaving one default.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.Lin_check).performClick();
        confirm();
        idleUntil(() -> added.get("defaultStatus").getAsInt() == 1);
        assertEquals(0, server.db.find("addresses", "id", "21").get("defaultStatus").getAsInt());
        // Index 0 is still address 21, so deleting it leaves only the new address.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_button).performClick();
        confirm();
        idleUntil(() -> server.db.table("addresses").size() == 1);

        MyAddressActivity choose = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent().putExtra("tag", "orderAffirm")).setup().get();
        GridView list = choose.findViewById(R.id.gv_scenelist);
        idleUntil(() -> list.getAdapter() != null);
        // In choose mode, tapping an address finishes the screen with its id in the addid result
        // extra.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_address_item).performClick();
        idleUntil(choose::isFinishing);
        assertEquals(id, shadowOf(choose).getResultIntent().getIntExtra("addid", 0));
    }

    /**
     * Clicks a tab's radio button and waits until the fragment with the matching tag has a view
     * and its list has an adapter, then returns that list. The tags run "0" to "3" for the four
     * buttons.
     */
    private ListView tab(RedPacketActivity a, int radio, String tag) throws Exception {
        a.findViewById(radio).performClick();
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        ListView list = a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.ll_allred);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Reads the card number shown in row i of a red-packet list.
     */
    private static String card(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_red_number)).getText().toString();
    }

    /**
     * The first tab shows all three packets. The others each hold one card by coupon_status:
     * status 1 under tab 2, status 3 under tab 3 and status 2 under tab 4.
     */
    @Test
    public void listRedPacketsAllUsedExpired() throws Exception {
        RedPacketActivity a = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        assertEquals(3, tab(a, R.id.tab_rb_1, "0").getAdapter().getCount());
        ListView usable = tab(a, R.id.tab_rb_2, "1");
        assertEquals(1, usable.getAdapter().getCount());
        assertEquals("0001", card(usable, 0));
        ListView expired = tab(a, R.id.tab_rb_3, "2");
        assertEquals(1, expired.getAdapter().getCount());
        assertEquals("0003", card(expired, 0));
        ListView used = tab(a, R.id.tab_rb_4, "3");
        assertEquals(1, used.getAdapter().getCount());
        assertEquals("0002", card(used, 0));
    }

    /**
     * Covers three refusals: settling with nothing selected, saving an address with an empty name,
     * and submitting an order with no address on file. Each shows a toast, and the confirmation
     * screen stays open.
     */
    @Test
    public void refusedWithoutSelectionNameOrAddress() throws Exception {
        FragmentActivity a = cartTab();
        a.findViewById(R.id.rl_affirm).performClick();
        assertEquals("未勾选任何商品", ShadowToast.getTextOfLatestToast());

        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // The save button gets its listener only after the form has loaded, so the click waits for
        // it.
        idleUntil(() -> form.findViewById(R.id.btn_head_right).hasOnClickListeners());
        form.findViewById(R.id.btn_head_right).performClick();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());

        // With the address table empty, the confirmation screen has no default address to fill in.
        server.db.table("addresses").clear();
        OrderAffirmActivity affirm = affirm();
        affirm.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(affirm.isFinishing());
    }
}
