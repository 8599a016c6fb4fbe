/*
 * Robolectric UI tests for the news, exhibition, education, message and loading-failed screens,
 * run against the JSON fixture returned by data(). Each test builds a screen and uses idleUntil to
 * wait until its pull-to-refresh list has the expected number of data rows. It then taps a row or
 * one of a row's entries, takes the intent the shadow recorded, and builds the detail screen from
 * that intent to check the fields it shows. The helpers list, rows, open, chooseGroup and detail
 * carry every test along this path.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welnorex.bangwa.activity.EducationDetailActivity;
import com.welnorex.bangwa.activity.ExhibitionDetailActivity;
import com.welnorex.bangwa.activity.ExhibitionListActivity;
import com.welnorex.bangwa.activity.InformationDetailActivity;
import com.welnorex.bangwa.activity.InformationListActivity;
import com.welnorex.bangwa.activity.LoadingFailedActivity;
import com.welnorex.bangwa.activity.MsgActivity;
import com.welnorex.bangwa.activity.MsgFragment;
import com.welnorex.bangwa.activity.NoticeDetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News, exhibitions, education articles, messages, the loading-failed screen. */
public class NewsTest extends ShopTestBase {

    /**
     * Overrides the base class fixture with five information items (ids 201 to 205), four
     * exhibitions (301 to 304), four education items of type 0 (401 to 404) plus one of type 2
     * (411), two system messages (501, 502) and one client message (601); the tests below pick
     * these ids by position.
     */
    @Override
    protected String data() {
        return "{\"informations\":[" + items(201, 5, "资讯", -1) + "],\"exhibitions\":[" + items(301, 4, "展会", -1) + "],"
                + "\"education\":[" + items(401, 4, "宝典", 0) + "," + items(411, 1, "辅食", 2) + "],"
                + "\"system_messages\":[{\"id\":501,\"title\":\"系统通知\",\"content\":\"<p>维护</p>\",\"addTime\":\"2026-12-01\"},"
                + "{\"id\":502,\"title\":\"活动通知\",\"content\":\"<p>活动</p>\",\"addTime\":\"2026-12-02\"}],"
                + "\"clientinfo\":[{\"id\":601,\"title\":\"求购奶粉\",\"content\":\"十箱\",\"addtime\":\"2026-12-03\",\"time\":\"1\"}]}";
    }

    /**
     * Builds n comma-joined JSON objects with ids first to first+n-1 and titles suffixed 1 to n,
     * so items(201, 5, "资讯", -1) yields id 202 titled "资讯2" as its second element. The addtime
     * value is the fixed prefix plus i+1, which gives a longer string once n exceeds 9.
     */
    private static String items(int first, int n, String title, int type) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) b.append(',');
            // A negative type leaves the type key out entirely rather than writing a value for it.
            b.append(String.format("{\"id\":%d,\"title\":\"%s%d\",\"source\":\"新华\",\"addtime\":\"2026-12-0%d\",\"content\":\"<p>%s</p>\"%s}",
                    first + i, title, i + 1, i + 1, title, type < 0 ? "" : ",\"type\":" + type));
        }
        return b.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(View root) {
        // Unchecked cast: the view with id prl_info must be a PullToRefreshBase wrapping a
        // ListView, and getRefreshableView returns that inner list, whose adapter carries the
        // header and footer rows.
        return ((PullToRefreshBase<ListView>) root.findViewById(R.id.prl_info)).getRefreshableView();
    }

    /**
     * Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the first load
     * has bound an adapter. Header and footer views are subtracted so that only data rows count.
     */
    private static int rows(ListView v) {
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
    }

    /** Clicks one of the four entries (rl_info1..4) of the list's first row; returns the screen it opened. */
    private static Intent open(Activity a, ListView lv, int entry, Class<?> screen) {
        // Position getHeaderViewsCount() is the first data row, and entry picks one of that row's
        // four slots. For example, entry 1 on the news list opens id 202, and entry 3 on the
        // exhibition list opens id 304.
        int[] ids = {R.id.rl_info1, R.id.rl_info2, R.id.rl_info3, R.id.rl_info4};
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(ids[entry]).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // read only once. If nothing was started it returns null and the next line fails.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The group list lives in a popup window rather than in the activity's layout, so it is
     * reached through the application shadow's latest popup. This only works after the header's
     * right button has opened that popup.
     */
    private static void chooseGroup(Activity a, int position) {
        a.findViewById(R.id.txt_head_right).performClick();
        ListView groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
        groups.performItemClick(null, position, 0);
    }

    /**
     * The wait checks for null first because the title view may not exist yet, and it compares the
     * text because a freshly built screen can show an empty title until its data arrives.
     */
    private <T extends Activity> T detail(Class<T> screen, Intent intent, String title) throws Exception {
        T d = Robolectric.buildActivity(screen, intent).setup().get();
        idleUntil(() -> d.findViewById(R.id.tv_title) != null && title.equals(text(d, R.id.tv_title)));
        return d;
    }

    @Test
    public void listNewsAndReadOne() throws Exception {
        ExhibitionListActivity a = Robolectric.buildActivity(ExhibitionListActivity.class).setup().get();
        ListView lv = list(a.getWindow().getDecorView());
        idleUntil(() -> rows(lv) == 1);
        // Entry 1 of the first row is the second information item, id 202, whose title and source
        // come from items().
        Intent read = open(a, lv, 1, InformationDetailActivity.class);
        assertEquals(202, read.getIntExtra("id", 0));
        InformationDetailActivity d = detail(InformationDetailActivity.class, read, "资讯2");
        assertEquals("来源：新华", text(d, R.id.tv_source));
    }

    @Test
    public void listExhibitionsByGroupAndReadOne() throws Exception {
        ExhibitionListActivity a = Robolectric.buildActivity(ExhibitionListActivity.class).setup().get();
        ListView lv = list(a.getWindow().getDecorView());
        idleUntil(() -> rows(lv) == 1);
        // The row count is already 1 before the switch, so waiting on the count alone would pass
        // on the old list. The extra instanceof check waits until the adapter actually holds
        // exhibition models.
        chooseGroup(a, 1);
        assertEquals("展会信息", text(a, R.id.txt_head_title));
        idleUntil(() -> rows(lv) == 1 && lv.getAdapter().getItem(lv.getHeaderViewsCount()) instanceof com.welnorex.bangwa.model.ExhibitionInformationModel);
        // Entry 3 is the fourth exhibition, id 301+3 = 304.
        Intent read = open(a, lv, 3, ExhibitionDetailActivity.class);
        assertEquals(304, read.getIntExtra("id", 0));
        detail(ExhibitionDetailActivity.class, read, "展会4");
        // a tap on the row itself opens an exhibition too, not a news item
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(ExhibitionDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listEducationByCategoryAndReadOne() throws Exception {
        InformationListActivity a = Robolectric.buildActivity(InformationListActivity.class).setup().get();
        ListView lv = list(a.getWindow().getDecorView());
        idleUntil(() -> rows(lv) == 1);
        // As with exhibitions, the count does not change, so the wait also checks the first
        // entry's title until the type 2 item "辅食1" (id 411) is shown.
        chooseGroup(a, 2);
        assertEquals("婴童食品", text(a, R.id.txt_head_title));
        idleUntil(() -> rows(lv) == 1 && "辅食1".equals(((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
                .findViewById(R.id.tv_title1)).getText().toString()));
        Intent read = open(a, lv, 0, EducationDetailActivity.class);
        assertEquals(411, read.getIntExtra("id", 0));
        detail(EducationDetailActivity.class, read, "辅食1");
    }

    @Test
    public void listSystemAndClientMessagesAndReadOne() throws Exception {
        MsgActivity m = Robolectric.buildActivity(MsgActivity.class).setup().get();
        ListView lv = list(m.getWindow().getDecorView());
        // Both system messages form two rows; header count plus 1 is the second one, id 502, whose
        // title and addtime the detail screen must show.
        idleUntil(() -> rows(lv) == 2);
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        Intent read = shadowOf(m).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), read.getComponent().getClassName());
        NoticeDetailActivity d = detail(NoticeDetailActivity.class, read, "活动通知");
        assertEquals("2026-12-02", text(d, R.id.tv_addtime));

        // MsgFragment is hosted in a bare FragmentActivity. executePendingTransactions makes the
        // commit run now, so f.getView() is non-null when list() is called.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgFragment f = new MsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView clients = list(f.getView());
        idleUntil(() -> rows(clients) == 1);
        // The single client-message row carries id 601 and opens the same notice detail screen
        // used for system messages.
        clients.performItemClick(null, clients.getHeaderViewsCount(), 0);
        Intent client = shadowOf(host).getNextStartedActivity();
        assertEquals(601, client.getIntExtra("id", 0));
        detail(NoticeDetailActivity.class, client, "求购奶粉");
    }

    @Test
    public void loadingFailedRetryGoesBackToWhatFailed() throws Exception {
        // The active network is saved so it can be restored later. Setting it to null makes
        // MsgActivity launch LoadingFailedActivity instead of loading.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MsgActivity m = Robolectric.buildActivity(MsgActivity.class).setup().get();
        Intent failed = shadowOf(m).getNextStartedActivity();
        assertEquals(LoadingFailedActivity.class.getName(), failed.getComponent().getClassName());
        LoadingFailedActivity l = Robolectric.buildActivity(LoadingFailedActivity.class, failed).setup().get();
        assertEquals("消息", text(l, R.id.txt_head_title));
        ArrayList<View> retry = new ArrayList<View>();
        // The retry control is found by its visible text instead of an id; get(0) throws if no
        // view matches.
        l.getWindow().getDecorView().findViewsWithText(retry, "重新加载", View.FIND_VIEWS_WITH_TEXT);
        // While still offline, retry keeps the failure screen open. Once the network is restored,
        // retry finishes only the failure screen and leaves the MsgActivity running.
        retry.get(0).performClick();
        assertFalse(l.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(net);
        retry.get(0).performClick();
        assertTrue(l.isFinishing());
        assertFalse(m.isFinishing());

        // Second round: the back button on a failure screen finishes both that screen and the
        // MsgActivity that launched it.
        shadowOf(cm).setActiveNetworkInfo(null);
        MsgActivity again = Robolectric.buildActivity(MsgActivity.class).setup().get();
        LoadingFailedActivity back = Robolectric.buildActivity(LoadingFailedActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        back.findViewById(R.id.btn_head_left).performClick();
        assertTrue(back.isFinishing());
        assertTrue(again.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(net);
    }

    @Test
    public void unknownArticlesAndEmptyListsAreReported() throws Exception {
        // Id 999 exists in no fixture table, so each detail screen reports a missing item with a
        // toast instead of showing content.
        Robolectric.buildActivity(EducationDetailActivity.class, new Intent().putExtra("id", 999)).setup();
        idleUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        Robolectric.buildActivity(InformationDetailActivity.class, new Intent().putExtra("id", 999)).setup();
        idleUntil(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        InformationListActivity a = Robolectric.buildActivity(InformationListActivity.class).setup().get();
        ListView lv = list(a.getWindow().getDecorView());
        idleUntil(() -> rows(lv) == 1);
        // Group position 9 leads to an empty list. The wait for 0 relies on rows() returning -1
        // rather than 0 when no adapter is set, so the test then checks the empty-list toast.
        chooseGroup(a, 9);
        idleUntil(() -> rows(lv) == 0);
        assertEquals(a.getString(R.string.msg_list_null), ShadowToast.getTextOfLatestToast());
    }
}
