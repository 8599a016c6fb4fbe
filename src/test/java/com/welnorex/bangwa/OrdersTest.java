/*
 * Robolectric tests for order screens: listing by state, detail, confirming receipt, commenting
 * with a photo, returns and shipping. Each test logs a user in with login(), drives the screens by
 * clicking views and feeding activity results, and then reads server.db through order(id) or table
 * lookups to check what the UI wrote. User 1 with type 64 owns all four fixture orders and drives
 * buyer-side flows. User 2 with type 32 is the store and drives shipping.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welnorex.bangwa.activity.AddCommentActivity;
import com.welnorex.bangwa.activity.MyOrdersActivity;
import com.welnorex.bangwa.activity.OrderDeliveryActivity;
import com.welnorex.bangwa.activity.OrdersCommentActivity;
import com.welnorex.bangwa.activity.OrdersDetailActivity;
import com.welnorex.bangwa.activity.SalesReturnActivity;
import com.welnorex.bangwa.activity.SalesReturnCheckActivity;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, detail, receipt, comments, returns, shipping. */
public class OrdersTest extends ShopTestBase {

    /**
     * Four orders, 101 to 104, with orderStatus 0 to 3 in that order, so each status filter
     * matches exactly one order.
     */
    @Override
    protected String data() {
        return "{\"users\":[{\"uid\":1,\"phone\":\"13800000001\",\"type\":64,\"contactor\":\"Li\"},"
                + "{\"uid\":2,\"phone\":\"13800000002\",\"type\":32,\"storeName\":\"Shop\"}],"
                + "\"orders\":[" + order(101, 0, "Tea") + "," + order(102, 1, "Cup") + "," + order(103, 2, "Pot")
                + "," + order(104, 3, "Jar") + "]}";
    }

    /**
     * The format arguments map in order to orderId, orderNumber, orderStatus, cart id (id+100),
     * productName and productId (id+200). For example, order(102, 1, "Cup") has cart id 202, which
     * the return test later finds under cart2_id "202".
     */
    private static String order(int id, int status, String product) {
        return String.format("{\"orderId\":%d,\"orderNumber\":\"N%d\",\"uid\":1,\"storeId\":\"2\",\"storeName\":\"Shop\","
                + "\"orderPrice\":19.0,\"orderStatus\":%d,\"comments\":0,\"name\":\"Li\",\"tel\":\"138\",\"address\":\"Road 1\","
                + "\"userName\":\"Li\",\"carts\":[{\"id\":%d,\"productName\":\"%s\",\"productId\":\"%d\",\"productNumber\":2,"
                + "\"productPrice\":9.5,\"allPrice\":19.0,\"return_status\":\"3\",\"comment\":0,\"table_type\":0}]}",
                id, id, status, id + 100, product, id + 200);
    }

    /**
     * Only uid and type are set; every other UserModel field keeps its default when the model is
     * stored as the current user.
     */
    private static void login(int uid, int type) {
        UserModel user = new UserModel();
        user.uid = uid;
        user.type = type;
        UserInfoUtils.setUserInfo(user);
    }

    /**
     * Reads the server-side record keyed by orderId as a string, so assertions see state changed
     * through the UI rather than the fixture text.
     */
    private JsonObject order(int id) {
        return server.db.find("orders", "orderId", String.valueOf(id));
    }

    /**
     * isMember and orderStatus select the buyer's list filtered to one state. The wait ends at the
     * first non-empty load, so callers get an activity whose list is already filled.
     */
    private MyOrdersActivity orders(int status) throws Exception {
        Intent intent = new Intent().putExtra("isMember", true).putExtra("orderStatus", status);
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
        ListView list = list(a);
        idleUntil(() -> rows(list) > 0);
        return a;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshBase<ListView>) a.findViewById(R.id.lv_orders)).getRefreshableView();
    }

    private static int rows(ListView l) {
        // Unlike the news helper, this has no null-adapter guard, so it must only be called once
        // the list has an adapter.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int i) {
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recently shown dialog, so it must follow the click
     * that opened that dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Writes a real 8×8 PNG to the temp directory so that the screens receiving photo_path get a
     * readable image file. Calls with the same name overwrite the same file.
     */
    private static String photo(String name) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void listOrdersByStateAndOpenDetail() throws Exception {
        login(1, 64);
        // The status-0 filter shows only order 101, hence one row numbered N101.
        MyOrdersActivity a = orders(0);
        ListView list = list(a);
        assertEquals(1, rows(list));
        assertEquals("订单号： N101", text(row(list, 0), R.id.tv_orderNumber));
        a.findViewById(R.id.rb_all).performClick();
        idleUntil(() -> rows(list) == 4);
        // Under the all tab the fourth row opens the detail for N101, so order 101 is listed last
        // there.
        row(list, 3).findViewById(R.id.ll_father).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdersDetailActivity.class.getName(), next.getComponent().getClassName());

        OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class, next).setup().get();
        View root = detail.getWindow().getDecorView();
        idleUntil(() -> text(root, R.id.tv_order_number).equals("订单号： N101"));
        AdapterView<?> items = detail.findViewById(R.id.gv_scenelist);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Tea", text(items.getAdapter().getView(0, null, items), R.id.od_name));
        assertEquals("去付款", text(root, R.id.btn_order_action));
    }

    @Test
    public void confirmGoodsArrived() throws Exception {
        login(1, 64);
        // Status 2 is order 103. Confirming receipt moves it to status 3 on the server, after
        // which the status-2 list reloads empty.
        MyOrdersActivity a = orders(2);
        View button = row(list(a), 0).findViewById(R.id.or_button);
        assertEquals("确认收货", ((TextView) button).getText().toString());
        button.performClick();
        confirm();
        idleUntil(() -> order(103).get("orderStatus").getAsInt() == 3);
        idleUntil(() -> rows(list(a)) == 0);
    }

    @Test
    public void commentOnItemWithPhoto() throws Exception {
        login(1, 64);
        // Order 104 has status 3 and its one cart item has comment 0, so the comment link on that
        // item must be visible.
        OrdersCommentActivity c = Robolectric.buildActivity(OrdersCommentActivity.class,
                new Intent().putExtra("oid", 104)).setup().get();
        AdapterView<?> items = c.findViewById(R.id.gv_scenelist);
        idleUntil(() -> items.getAdapter() != null);
        View comment = items.getAdapter().getView(0, null, items).findViewById(R.id.tv_comment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), next.getComponent().getClassName());

        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, next).setup().get();
        // The fourth star gives a score of 4, which the saved comment must carry.
        add.findViewById(R.id.im_star4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.et_comment)).setText("好用");
        add.findViewById(R.id.im_picture01).performClick();
        // The picker is started for a result. receiveResult hands back photo_path directly, so no
        // real picker screen runs.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo("c1.png")));
        add.findViewById(R.id.tv_submit).performClick();
        idleUntil(add::isFinishing);
        // The fixture has no comments table, so row 0 is the comment just submitted. The order's
        // comment count also goes from 0 to 1.
        JsonObject saved = server.db.table("comments").get(0);
        assertEquals(4, saved.get("score").getAsInt());
        assertEquals("好用", saved.get("comment").getAsString());
        assertEquals(1, saved.getAsJsonArray("images").size());
        assertEquals(1, order(104).get("comments").getAsInt());
    }

    @Test
    public void applyForReturnAndSeeItChecked() throws Exception {
        login(1, 64);
        // Status 1 is order 102, whose cart id 202 is the key the saved return is looked up by.
        MyOrdersActivity a = orders(1);
        View ret = row(list(a), 0).findViewById(R.id.sales_return);
        assertEquals("退货申请", ((TextView) ret).getText().toString());
        ret.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SalesReturnActivity apply = Robolectric.buildActivity(SalesReturnActivity.class, next).setup().get();
        ((EditText) apply.findViewById(R.id.et_reason)).setText("坏了");
        int[] slots = { R.id.add_image1, R.id.add_image2, R.id.add_image3 };
        // Each of the three image slots goes through its own start-for-result and reply, and the
        // saved return must list all three images.
        for (int i = 0; i < 3; i++) {
            apply.findViewById(slots[i]).performClick();
            Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
            shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo("r" + i + ".png")));
        }
        apply.findViewById(R.id.bt_right).performClick();
        idleUntil(apply::isFinishing);
        JsonObject saved = server.db.find("returns", "cart2_id", "202");
        assertEquals("坏了", saved.get("reason").getAsString());
        assertEquals(3, saved.getAsJsonArray("image_array").size());

        // The same intent with return_status "0" reopens the screen in view mode. Submit is
        // hidden, the reason is read-only, and tapping an image opens it in
        // SalesReturnCheckActivity with the stored path under photocheck2.
        next.putExtra("return_status", "0");
        SalesReturnActivity check = Robolectric.buildActivity(SalesReturnActivity.class, next).setup().get();
        idleUntil(() -> check.findViewById(R.id.bt_right).getVisibility() == View.GONE);
        assertFalse(check.findViewById(R.id.et_reason).isEnabled());
        check.findViewById(R.id.add_image2).performClick();
        Intent view = shadowOf(check).getNextStartedActivity();
        assertEquals(SalesReturnCheckActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(saved.getAsJsonArray("image_array").get(1).getAsString(), view.getStringExtra("photocheck2"));
        Robolectric.buildActivity(SalesReturnCheckActivity.class, view).setup();
    }

    @Test
    public void shipOrderWithExpressAndNumber() throws Exception {
        login(2, 32);
        // Logged in as the store, order 102 in status 1 offers the ship action once the detail has
        // loaded.
        OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class,
                new Intent().putExtra("oid", 102).putExtra("orderStatus", 1)).setup().get();
        TextView action = detail.findViewById(R.id.btn_order_action);
        idleUntil(() -> action.getVisibility() == View.VISIBLE);
        assertEquals("发货", action.getText().toString());
        action.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        OrderDeliveryActivity ship = Robolectric.buildActivity(OrderDeliveryActivity.class, next).setup().get();
        assertEquals("N102", ((TextView) ship.findViewById(R.id.tv_ordernumber)).getText().toString());
        ((Spinner) ship.findViewById(R.id.sp_express_type)).setSelection(1);
        ((EditText) ship.findViewById(R.id.txt_express_number)).setText(" 9876 ");
        shadowOf(Looper.getMainLooper()).idle();
        ship.findViewById(R.id.txt_head_right).performClick();
        idleUntil(ship::isFinishing);
        assertEquals(2, order(102).get("orderStatus").getAsInt());
        assertEquals("邮政EMS", order(102).get("express_type").getAsString());
        assertEquals("9876", order(102).get("express_number").getAsString());
    }

    @Test
    public void paymentUnpaidUnlessAcceptedAndEmptyFieldsRefused() throws Exception {
        login(1, 64);
        Intent intent = new Intent().putExtra("oid", 101).putExtra("orderStatus", 0);
        OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class, intent).setup().get();
        TextView pay = detail.findViewById(R.id.btn_order_action);
        idleUntil(() -> pay.getVisibility() == View.VISIBLE);
        // While the server is not accepting payments, paying leaves order 101 at status 0 with an
        // unpaid toast. After acceptPayments(true), the same click moves it to status 1.
        pay.performClick();
        idleUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order(101).get("orderStatus").getAsInt());
        server.acceptPayments(true);
        pay.performClick();
        idleUntil(() -> order(101).get("orderStatus").getAsInt() == 1);

        AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class,
                new Intent().putExtra("order_id", 104)).setup().get();
        // These refusals are asserted without waiting, so the missing score and the empty tracking
        // number are rejected on the spot, and the delivery screen stays open.
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的评价分数！", ShadowToast.getTextOfLatestToast());

        login(2, 32);
        OrderDeliveryActivity ship = Robolectric.buildActivity(OrderDeliveryActivity.class,
                new Intent().putExtra("ordernumber", "N102")).setup().get();
        ship.findViewById(R.id.txt_head_right).performClick();
        assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ship.isFinishing());
    }
}
