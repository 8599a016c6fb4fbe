/*
 * Exercises the wallet, withdrawals, the payout card, distributor applications, distribution
 * settings, partners, distribution orders, store sharing and related app downloads under
 * Robolectric, against the shop server seeded by data(). Each test calls login(uid) to set the
 * current user before building a screen, then uses idleUntil to wait for the server's answers.
 * list, rows and row read pull-to-refresh lists and count only data rows, without headers or
 * footers. Assertions check view text, toasts, started intents and the server.db tables the
 * requests changed.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welnorex.bangwa.activity.ApplyforDistributorActivity;
import com.welnorex.bangwa.activity.DistributionOrdersActivity;
import com.welnorex.bangwa.activity.DistributionSettingActivity;
import com.welnorex.bangwa.activity.DrawingCashActivity;
import com.welnorex.bangwa.activity.DrawingCashRecordActivity;
import com.welnorex.bangwa.activity.MyCardActivity;
import com.welnorex.bangwa.activity.MyPartnerActivity;
import com.welnorex.bangwa.activity.MyWalletActivity;
import com.welnorex.bangwa.activity.RelatedApplicationsActivity;
import com.welnorex.bangwa.activity.SelectWxActivity;
import com.welnorex.bangwa.activity.TestWxUserShow;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.ApplicationsModel;
import com.welnorex.bangwa.model.UserInfoModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.PreferencesUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Wallet, withdrawals, distribution, partners, sharing the store, related apps. */
public class WalletTest extends ShopTestBase {

    @Override
    protected String data() {
        // Users 6, 7, 8 and 9 form a superior chain, each one the superior of the next. User 7 is
        // the distributor with a wallet, one paid-out record of 300, a bank card 6222 and one
        // store order. User 10 is not yet a distributor. The two apps are stored in reverse order
        // of sorting.
        return "{\"users\":[{\"uid\":6,\"type\":64,\"contactor\":\"老张\"},"
                + "{\"uid\":7,\"type\":64,\"contactor\":\"王五\",\"storeName\":\"王五小店\",\"superior\":6,\"isDistributor\":\"1\"},"
                + "{\"uid\":8,\"type\":64,\"contactor\":\"小李\",\"superior\":7},{\"uid\":9,\"type\":64,\"contactor\":\"小赵\",\"superior\":8},"
                + "{\"uid\":10,\"type\":64,\"isDistributor\":\"4\"}],"
                + "\"wallets\":[{\"uid\":7,\"income\":\"1000\",\"wait\":\"200\"}],"
                + "\"cash_records\":[{\"uid\":7,\"balance\":\"300\",\"mode\":\"1\",\"status\":\"3\",\"addtime\":\"1700000000\"}],"
                + "\"cash_accounts\":[{\"uid\":7,\"cardholder\":\"王五\",\"bankcard\":\"6222\",\"alipay\":\"\",\"alipaybindname\":\"\"}],"
                + "\"distributors\":[{\"uid\":7,\"visitorsToday\":5,\"buyersToday\":2,\"ordersToday\":3,\"balancesToday\":\"12.5\","
                + "\"qcode\":\"http://app.shop-server.example/files/q.png\"}],"
                + "\"orders\":[{\"orderId\":101,\"orderNumber\":\"N101\",\"uid\":8,\"storeId\":\"7\",\"orderStatus\":1,\"orderPrice\":9.5,"
                + "\"carts\":[{\"id\":1,\"productName\":\"奶瓶\",\"productId\":\"5\",\"productNumber\":1,\"productPrice\":9.5}]}],"
                + "\"applications\":[{\"id\":1,\"name\":\"乙应用\",\"sorting\":2,\"link_adr\":\"http://app.shop-server.example/files/b.apk\"},"
                + "{\"id\":2,\"name\":\"甲应用\",\"sorting\":1,\"link_adr\":\"http://app.shop-server.example/files/a.apk\"}]}";
    }

    private static void login(int uid) {
        // Builds the user directly. Only uid 7 gets a store name, matching the seeded one, which
        // the share dialog shows.
        UserModel user = new UserModel();
        user.uid = uid;
        user.type = 64;
        user.storeName = uid == 7 ? "王五小店" : null;
        UserInfoUtils.setUserInfo(user);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        // The view under that id is the pull-to-refresh wrapper. Its refreshable view is the
        // ListView that holds the adapter.
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView v) {
        // Returns -1 until an adapter is set, so waiting for 0 rows ends only after an answer. For
        // example, an adapter with 3 entries and one header gives 2.
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
    }

    private static View row(ListView v, int i) {
        // Builds the view for data row i straight from the adapter, skipping the headers, so no
        // layout pass is needed.
        return v.getAdapter().getView(v.getHeaderViewsCount() + i, null, v);
    }

    @Test
    public void walletShowsBalanceAndTheCardIsKept() throws Exception {
        login(7);
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The amount available to withdraw is the income minus the pending amount minus what was
        // already withdrawn: 1000 - 200 - 300 = 500.00.
        idleUntil(() -> "500.00".equals(text(w, R.id.tvCanDraw)));
        assertEquals("1000.00", text(w, R.id.tvTotalFee));
        assertEquals("300.00", text(w, R.id.tvDrawed));
        w.findViewById(R.id.tvDrawCash).performClick();
        assertEquals(DrawingCashActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        MyCardActivity c = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // The card screen fills its fields from the seeded account. Saving sends all of them, so
        // only alipay changes on the server.
        idleUntil(() -> "6222".equals(text(c, R.id.etCardNumber)));
        ((EditText) c.findViewById(R.id.etAlipayNumber)).setText("wang@pay");
        c.findViewById(R.id.txt_head_right).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(c.isFinishing());
        assertEquals("wang@pay", server.db.find("cash_accounts", "uid", "7").get("alipay").getAsString());
    }

    @Test
    public void withdrawCashAndListTheWithdrawals() throws Exception {
        login(7);
        DrawingCashActivity d = Robolectric.buildActivity(DrawingCashActivity.class).setup().get();
        EditText fee = d.findViewById(R.id.etCurrentFee);
        // The hint shows the 500.00 available and appears only after the balance has arrived.
        // Before that, a submit would fail the balance check.
        idleUntil(() -> "当前可提现金额为500.00元".equals(String.valueOf(fee.getHint())));
        assertEquals("6222", text(d, R.id.etCreditCard));
        fee.setText("200");
        d.findViewById(R.id.txt_head_right).performClick();
        // The screen finishes right after the tap. The server writes the record later, so the test
        // waits until the table holds a second row.
        assertTrue(d.isFinishing());
        idleUntil(() -> server.db.table("cash_records").size() == 2);
        assertEquals("6222", server.db.table("cash_records").get(1).get("account").getAsString());

        DrawingCashRecordActivity r = Robolectric.buildActivity(DrawingCashRecordActivity.class).setup().get();
        ListView lv = list(r, R.id.prlDrawingCashRecord);
        // The newer withdrawal of 200, still pending, is listed first, and the seeded record with
        // status 3, shown as paid out, comes second.
        idleUntil(() -> rows(lv) == 2);
        View first = row(lv, 0);
        assertEquals("￥200.00", ((TextView) first.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("待处理", ((TextView) first.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("已打款", ((TextView) row(lv, 1).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void withdrawalAmountRules() throws Exception {
        login(7);
        DrawingCashActivity d = Robolectric.buildActivity(DrawingCashActivity.class).setup().get();
        EditText fee = d.findViewById(R.id.etCurrentFee);
        idleUntil(() -> fee.getHint() != null);
        // The checks run in order: an empty field, then 600, which exceeds the 500 available, then
        // 150, which is not a multiple of 100. Each one stops at its toast, so the table keeps
        // only the seeded record.
        d.findViewById(R.id.txt_head_right).performClick();
        assertEquals("请输入要提现的金额！", ShadowToast.getTextOfLatestToast());
        fee.setText("600");
        d.findViewById(R.id.txt_head_right).performClick();
        assertEquals("账户余额不够！", ShadowToast.getTextOfLatestToast());
        fee.setText("150");
        d.findViewById(R.id.txt_head_right).performClick();
        assertEquals("每次提现至少100或者100的整数倍！", ShadowToast.getTextOfLatestToast());
        assertTrue(!d.isFinishing());
        assertEquals(1, server.db.table("cash_records").size());
    }

    @Test
    public void applyToBeADistributor() throws Exception {
        login(10);
        ApplyforDistributorActivity a = Robolectric.buildActivity(ApplyforDistributorActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.txt_name1)).setText("赵六");
        // The name is filled but the ID number is not, so the ID check fails first. Later, an
        // email without an @ fails the email format check.
        a.findViewById(R.id.btn_head_right).performClick();
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.txt_identity_number1)).setText("110101199001011234");
        ((EditText) a.findViewById(R.id.txt_phone_number1)).setText("13800000010");
        ((EditText) a.findViewById(R.id.txt_email_address1)).setText("zhao");
        a.findViewById(R.id.btn_head_right).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.txt_email_address1)).setText("zhao@example.com");
        a.findViewById(R.id.btn_head_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // Submitting moves user 10's isDistributor from 4 to 0 and stores the form in
        // distributor_applications.
        assertEquals("0", server.db.find("users", "uid", "10").get("isDistributor").getAsString());
        assertEquals("赵六", server.db.table("distributor_applications").get(0).get("contactor").getAsString());
    }

    @Test
    public void distributionSettingsLevelsPartnersAndOrders() throws Exception {
        login(7);
        DistributionSettingActivity s = Robolectric.buildActivity(DistributionSettingActivity.class).setup().get();
        ExpandableListView levels = s.findViewById(R.id.list);
        // Waits for both today's order count of 3 and the level list adapter, since they are
        // filled separately. The 12.5 income is shown with two decimals.
        idleUntil(() -> "3".equals(text(s, R.id.tvTodayOrders)) && levels.getExpandableListAdapter() != null);
        assertEquals("12.50", text(s, R.id.tvTodayIncome));
        s.findViewById(R.id.tvMyPartners).performClick();
        assertEquals(View.VISIBLE, levels.getVisibility());
        // Group 1 is the first-level members, counting 1. Group 0 has two children, and each child
        // is itself an ExpandableListView whose first group is named after user 8.
        View group = levels.getExpandableListAdapter().getGroupView(1, false, null, levels);
        assertEquals("一级会员", ((TextView) group.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) group.findViewById(R.id.num)).getText().toString());
        assertEquals(2, levels.getExpandableListAdapter().getChildrenCount(0));
        View member = levels.getExpandableListAdapter().getChildView(0, 0, true, null, levels);
        ExpandableListView nested = (ExpandableListView) member;
        View name = nested.getExpandableListAdapter().getGroupView(0, false, null, nested);
        assertEquals("小李", ((TextView) name.findViewById(R.id.title)).getText().toString());

        MyPartnerActivity p = Robolectric.buildActivity(MyPartnerActivity.class).setup().get();
        ListView partners = list(p, R.id.prlMyPartner);
        idleUntil(() -> rows(partners) == 2);
        // A pull from the bottom asks for the next page. The row count stays at 2, so loading more
        // neither duplicates rows nor clears them. The superior's name is shown in the header with
        // a suffix.
        pull(p, R.id.prlMyPartner, true);
        idleUntilAnswered();
        assertEquals(2, rows(partners));
        assertEquals("老张(上级)", text(p, R.id.tvName));
        assertEquals("小李", ((TextView) row(partners, 0).findViewById(R.id.title)).getText().toString());

        DistributionOrdersActivity o = Robolectric.buildActivity(DistributionOrdersActivity.class).setup().get();
        ListView orders = list(o, R.id.lv_orders);
        // The seeded order belongs to store 7, so the distribution orders list shows exactly one
        // row.
        idleUntil(() -> rows(orders) == 1);
    }

    @Test
    public void shareTheStoreAndChooseWeChat() throws Exception {
        login(7);
        DistributionSettingActivity s = Robolectric.buildActivity(DistributionSettingActivity.class).setup().get();
        idleUntil(() -> "3".equals(text(s, R.id.tvTodayOrders)));
        s.findViewById(R.id.tvShareStores).performClick();
        // The share dialog shows the user's contact name and store name. Tapping shareShop leaves
        // it open, while the code entry starts the chooser with the seeded qcode URL and isCode
        // true.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.shareShop).getRootView();
        assertEquals("王五", ((TextView) dialog.findViewById(R.id.userName)).getText().toString());
        assertEquals("王五小店", ((TextView) dialog.findViewById(R.id.shopName)).getText().toString());
        dialog.findViewById(R.id.shareShop).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialog.findViewById(R.id.tvShareStoresCode).performClick();
        Intent wx = shadowOf(s).getNextStartedActivity();
        assertEquals(SelectWxActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals("http://app.shop-server.example/files/q.png", wx.getStringExtra("textWhat"));
        assertTrue(wx.getBooleanExtra("isCode", false));

        SelectWxActivity w = Robolectric.buildActivity(SelectWxActivity.class, wx).setup().get();
        // Choosing the moments option finishes the chooser screen.
        w.findViewById(R.id.ll_wx_moment).performClick();
        assertTrue(w.isFinishing());

        UserInfoModel wxUser = new UserInfoModel();
        wxUser.setOpenid("wx-openid-1");
        wxUser.setWxname("微信用户");
        wxUser.setWxsex("1");
        // Saves a user into the app's local database, and TestWxUserShow reads that user back into
        // its text views.
        BangWaDB.getInstance(RuntimeEnvironment.getApplication()).saveWxUser(wxUser);
        TestWxUserShow t = Robolectric.buildActivity(TestWxUserShow.class).setup().get();
        assertEquals("wx-openid-1", text(t, R.id.openid2));
        assertEquals("微信用户", text(t, R.id.name2));
    }

    @Test
    public void relatedAppsAreListedAndOneDownloads() throws Exception {
        login(7);
        // Marks external storage as mounted before the screen is built, so the download goes
        // through on the mounted-storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RelatedApplicationsActivity a = Robolectric.buildActivity(RelatedApplicationsActivity.class).setup().get();
        ListView lv = list(a, R.id.lv_related_applications);
        idleUntil(() -> rows(lv) == 2);
        // The first data item is the app with sorting 1, although it is seeded second, so the list
        // is ordered by sorting.
        assertEquals("甲应用", ((ApplicationsModel) lv.getAdapter().getItem(lv.getHeaderViewsCount())).name);
        // A measure and layout pass makes the ListView create its child views. Child 1 holds the
        // first app, labelled with its position and name.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        TextView download = lv.getChildAt(1).findViewById(R.id.tv_donwload_app);
        assertEquals("1.甲应用", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // The click stores the download id in preferences. That id finds the DownloadManager
        // request, whose URI is the first app's link.
        long id = PreferencesUtils.getLong(a, RelatedApplicationsActivity.KEY_NAME_DOWNLOAD_ID);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://app.shop-server.example/files/a.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        // Uid 99 is not seeded. The card screen shows the server's error message, and the record
        // list ends with an adapter and no rows, plus the empty-list toast.
        login(99);
        MyCardActivity c = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        idleUntil(() -> "unknown user".equals(ShadowToast.getTextOfLatestToast()));
        DrawingCashRecordActivity r = Robolectric.buildActivity(DrawingCashRecordActivity.class).setup().get();
        ListView lv = list(r, R.id.prlDrawingCashRecord);
        idleUntil(() -> rows(lv) == 0);
        assertEquals(r.getString(R.string.msg_list_null), ShadowToast.getTextOfLatestToast());
        DrawingCashActivity d = Robolectric.buildActivity(DrawingCashActivity.class).setup().get();
        // Waits until the balance request has failed. A later submit of 200 then finds no balance
        // and shows that toast instead of sending a request.
        idleUntilAnswered();
        ((EditText) d.findViewById(R.id.etCurrentFee)).setText("200");
        d.findViewById(R.id.txt_head_right).performClick();
        assertEquals("无法获取账户余额！", ShadowToast.getTextOfLatestToast());
    }
}
