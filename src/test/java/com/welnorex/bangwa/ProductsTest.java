/*
 * Exercises product search, product lists, category browsing and the find feed against seeded
 * server data. data() seeds twelve bottles in subtype 5, one pram, a one-group category tree and a
 * single feed entry. Helpers unwrap pull-to-refresh lists, count data rows without header and
 * footer views, and host fragments in a bare FragmentActivity. Each test waits with idleUntil for
 * asynchronous loads and moves between screens by building the next activity from the Intent the
 * previous one started.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welnorex.bangwa.activity.AllProductActivity;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.FindProductFragment;
import com.welnorex.bangwa.activity.ProductCategoryFragment;
import com.welnorex.bangwa.activity.ProductTypeActivity;
import com.welnorex.bangwa.activity.SearchPageActivity;
import com.welnorex.bangwa.activity.SearchProductResultActivity;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.UserInfoUtils;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search, product lists, categories, the find-products feed. */
public class ProductsTest extends ShopTestBase {

    /**
     * For i = 1..12, product i is named 奶瓶i, priced 10 + i (11.00 up to 22.00), has sell_number i,
     * hits 20 - i (19 down to 8), typeId 1 and subTypeId 5. The comma after each loop entry is
     * closed by the 童车 entry, id 20, subtype 3. The single clientinfo entry points at pid "7".
     */
    @Override
    protected String data() {
        StringBuilder p = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            p.append(String.format("{\"id\":%d,\"name\":\"奶瓶%d\",\"price\":\"%d.00\",\"table_type\":\"1\",\"status\":1,"
                    + "\"sell_number\":\"%d\",\"hits\":%d,\"typeId\":1,\"subTypeId\":5},", i, i, 10 + i, i, 20 - i));
        }
        p.append("{\"id\":20,\"name\":\"童车\",\"price\":\"300.00\",\"table_type\":\"1\",\"status\":1,\"typeId\":3,\"subTypeId\":3}");
        return "{\"products\":[" + p + "],"
                + "\"categories\":[{\"id\":\"1\",\"name\":\"母婴用品\",\"subClass\":[{\"id\":\"5\",\"name\":\"奶瓶\"}]}],"
                + "\"clientinfo\":[{\"id\":1,\"type\":2,\"pid\":\"7\",\"content\":\"新款奶瓶\",\"time\":\"2026-01-05\"}]}";
    }

    /**
     * Unchecked cast: the view under id must be a PullToRefreshBase wrapping a ListView.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Returns -1 while no adapter is set, so idleUntil(rows >= 0) waits for the first load. For a
     * ListView, headers and footers are subtracted, e.g. 12 adapter items with one header and one
     * footer give 10.
     */
    private static int rows(AdapterView<?> v) {
        if (v.getAdapter() == null) return -1;
        int extra = v instanceof ListView ? ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount() : 0;
        return v.getAdapter().getCount() - extra;
    }

    /**
     * Offsets by the header count so index 0 is the first product row.
     */
    private static ProductDetailModel row(ListView v, int i) {
        return (ProductDetailModel) v.getAdapter().getItem(v.getHeaderViewsCount() + i);
    }

    /**
     * Adds the fragment into android.R.id.content and runs pending transactions at once, so the
     * fragment's views exist when host returns.
     */
    private static <T extends Fragment> FragmentActivity host(T fragment) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    /**
     * A user with uid 1 is set before the search page opens. The typed keyword travels as "keys"
     * to AllProductActivity, and a fresh search page then lists it first in its history. Clicking
     * that entry repeats the search, and the result list holds only 童车.
     */
    @Test
    public void searchByKeywordKeepsTheKeyword() throws Exception {
        UserModel user = new UserModel();
        user.uid = 1;
        UserInfoUtils.setUserInfo(user);
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_keyword_search)).setText("童车");
        page.findViewById(R.id.img_search).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AllProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("童车", next.getStringExtra("keys"));

        SearchPageActivity again = Robolectric.buildActivity(SearchPageActivity.class).setup().get();
        ListView keys = again.findViewById(R.id.lv_key);
        assertEquals("童车", keys.getAdapter().getItem(0));
        // A null view is enough here; the click is identified by its position.
        keys.performItemClick(null, 0, 0);
        assertEquals("童车", shadowOf(again).getNextStartedActivity().getStringExtra("keys"));

        AllProductActivity result = Robolectric.buildActivity(AllProductActivity.class, next).setup().get();
        ListView lv = list(result, R.id.prl_product);
        idleUntil(() -> rows(lv) >= 0);
        assertEquals(1, rows(lv));
        assertEquals("童车", row(lv, 0).name);
    }

    /**
     * Subtype 5 first shows 10 of the 12 bottles with 奶瓶1 first, and clicking the price header
     * puts 奶瓶12 (22.00) first. pull(..., true) grows the list to 12 with 奶瓶1 last, and pull(...,
     * false) reloads it to 10. The first row then opens detail with id 12, the top of the current
     * sort. On the search screen, type entry 3 empties the list, type entry 0 restores 10 rows,
     * and sort entry 3 puts 奶瓶12 first.
     */
    @Test
    public void listSortFilterPageAndRefresh() throws Exception {
        Intent intent = new Intent().putExtra("subTypeId", 5);
        AllProductActivity a = Robolectric.buildActivity(AllProductActivity.class, intent).setup().get();
        ListView lv = list(a, R.id.prl_product);
        idleUntil(() -> rows(lv) == 10);
        assertEquals("奶瓶1", row(lv, 0).name);
        a.findViewById(R.id.rl_price).performClick();
        idleUntil(() -> "奶瓶12".equals(row(lv, 0).name));
        pull(a, R.id.prl_product, true);
        idleUntil(() -> rows(lv) == 12);
        assertEquals("奶瓶1", row(lv, 11).name);
        pull(a, R.id.prl_product, false);
        idleUntil(() -> rows(lv) == 10);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(B2CGoodsDetaliActivity.class.getName(), detail.getComponent().getClassName());
        // Reading through getExtras().get and String.valueOf makes the check hold whether the id
        // extra is an int or a String.
        assertEquals("12", String.valueOf(detail.getExtras().get("id")));

        Intent search = new Intent().putExtra("keys", "奶瓶");
        SearchProductResultActivity s = Robolectric.buildActivity(SearchProductResultActivity.class, search).setup().get();
        ListView sl = list(s, R.id.spr_product);
        idleUntil(() -> rows(sl) == 10);
        s.findViewById(R.id.tv_type).performClick();
        // Each tap opens a new popup, so the latest one must be fetched again before every menu
        // click below.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView typeList = types.getContentView().findViewById(R.id.list_type);
        typeList.performItemClick(null, 3, 0);
        idleUntil(() -> rows(sl) == 0);
        s.findViewById(R.id.tv_type).performClick();
        ListView typeList2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_type);
        typeList2.performItemClick(null, 0, 0);
        idleUntil(() -> rows(sl) == 10);
        s.findViewById(R.id.tv_sort).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_type);
        sorts.performItemClick(null, 3, 0);
        idleUntil(() -> "奶瓶12".equals(row(sl, 0).name));
    }

    /**
     * The category fragment's group 0 is 母婴用品, whose child grid holds 奶瓶 with id "5". Clicking
     * that cell opens the product list with subTypeId 5 as an int extra. On ProductTypeActivity,
     * tapping rl_type01 reveals gv_type01, and its third cell carries subTypeId 13.
     */
    @Test
    public void browseCategoriesAndOpenOne() throws Exception {
        FragmentActivity a = host(new ProductCategoryFragment());
        ExpandableListView elv = a.findViewById(R.id.elv_type);
        idleUntil(() -> elv.getExpandableListAdapter() != null);
        elv.expandGroup(0);
        // The child row is built directly through the adapter, because the expanded list lays out
        // no children in tests and the grid lives inside that row.
        GridView grid = (GridView) elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv).findViewById(R.id.gv_type);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AllProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("subTypeId", 0));

        ProductTypeActivity t = Robolectric.buildActivity(ProductTypeActivity.class).setup().get();
        GridView g1 = t.findViewById(R.id.gv_type01);
        t.findViewById(R.id.rl_type01).performClick();
        // The grid turns visible only after the tap is handled, so its adapter is used only once
        // it is shown.
        idleUntil(() -> g1.getVisibility() == View.VISIBLE);
        g1.getAdapter().getView(2, null, g1).performClick();
        assertEquals(13, shadowOf(t).getNextStartedActivity().getIntExtra("subTypeId", 0));
    }

    /**
     * The feed holds the single clientinfo entry, and clicking it opens detail with the String id
     * "7", taken from its pid.
     */
    @Test
    public void readTheFeedAndOpenAnEntry() throws Exception {
        FragmentActivity a = host(new FindProductFragment());
        ListView lv = list(a, R.id.prl_find_list);
        idleUntil(() -> rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(B2CGoodsDetaliActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
    }

    /**
     * The stored history string splits on commas into two non-empty entries, yet the list shows
     * one. Searching with an empty box shows "请输入搜索内容" and starts nothing, and clean empties the
     * list.
     */
    @Test
    public void emptyKeywordIsRefusedAndHistoryCanBeCleared() {
        UserModel user = new UserModel();
        user.uid = 1;
        UserInfoUtils.setUserInfo(user);
        UserInfoUtils.setKeyword("暂时没有搜索记录,奶瓶,");
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class).setup().get();
        ListView keys = page.findViewById(R.id.lv_key);
        assertEquals(1, keys.getAdapter().getCount());
        page.findViewById(R.id.img_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.clean).performClick();
        assertEquals(0, keys.getAdapter().getCount());
    }
}
