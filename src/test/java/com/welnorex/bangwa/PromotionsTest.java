/*
 * Tests the promotion screens against seeded JSON whose flash-sale window is derived from the
 * current time. start lies 60 seconds in the past and the sale ends 7290 seconds after it, leaving
 * about 2 hours to run, which the countdown test relies on. Helpers unwrap pull-to-refresh lists,
 * count data rows without headers and footers, check which screen an Intent targets, and click
 * entries in the latest popup menu. Each test builds a screen, waits for its asynchronous load and
 * checks the extras handed to the next screen.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.GuangActivity;
import com.welnorex.bangwa.activity.ProductbrandListActivity;
import com.welnorex.bangwa.activity.PromotionsMoreListActivity;
import com.welnorex.bangwa.activity.PromotionsNewActivity;
import com.welnorex.bangwa.activity.PromotionsNewDetailListActivity;
import com.welnorex.bangwa.activity.PromotionsSnapListActivity;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.model.ProductbrandModel;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Promotions, flash sales, theme promotions, brand products and the "guang" list. */
public class PromotionsTest extends ShopTestBase {
    /**
     * Epoch seconds minus 60, set per test instance so the sale has already begun. Remaining time
     * is 7290 - 60 = 7230 s, which is 0 days 2 h 0 min 30 s.
     */
    private long start = System.currentTimeMillis() / 1000 - 60;

    /**
     * promotions_new holds a type-4 theme (id 4) with three promos and a type-2 entry without any.
     * Products 51 and 52 carry brandid 7 and 8. guang lists store 3 with five products and store 4
     * with one.
     */
    @Override
    protected String data() {
        return "{\"promotions\":[{\"id\":\"1\",\"title\":\"秒杀\",\"start_at\":" + start + ",\"end_at\":" + (start + 7290) + ","
                + "\"promos\":[{\"id\":\"31\",\"mid\":\"2\",\"name\":\"奶粉\",\"pro_price\":\"9.90\",\"number\":\"5\",\"priceOld\":\"20\"}]}],"
                + "\"promotions_new\":[{\"id\":4,\"type\":4,\"title\":\"玩具节\",\"promo\":["
                + "{\"id\":1,\"product_id\":41,\"name\":\"积木\",\"subTypeId\":2,\"pro_price\":\"30\"},"
                + "{\"id\":2,\"product_id\":42,\"name\":\"拼图\",\"subTypeId\":2,\"pro_price\":\"50\"},"
                + "{\"id\":3,\"product_id\":43,\"name\":\"奶瓶\",\"subTypeId\":1,\"pro_price\":\"40\"}]},"
                + "{\"id\":5,\"type\":2,\"title\":\"别的\"}],"
                + "\"products\":[{\"id\":51,\"name\":\"推车\",\"price\":\"99\",\"brandid\":7,\"status\":1,\"subTypeId\":1,\"table_type\":\"1\"},"
                + "{\"id\":52,\"name\":\"童床\",\"price\":\"199\",\"brandid\":8,\"status\":1,\"subTypeId\":1,\"table_type\":\"1\"}],"
                + "\"guang\":[{\"userid\":3,\"storeName\":\"小店\",\"product\":[{\"productId\":61},{\"productId\":62},"
                + "{\"productId\":63},{\"productId\":64},{\"productId\":65}]},"
                + "{\"userid\":4,\"storeName\":\"二店\",\"product\":[{\"productId\":71}]}]}";
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Returns -1 while no adapter is attached, which lets waits tell "not loaded" apart from
     * "loaded but empty".
     */
    private static int rows(ListView v) {
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount();
    }

    private static Object item(ListView v, int i) {
        return v.getAdapter().getItem(v.getHeaderViewsCount() + i);
    }

    /**
     * Pops the next started Intent, so two calls in a row read two launches in order. It asserts
     * the target class and returns the Intent for checks on its extras.
     */
    private static Intent opened(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Assumes the caller has just opened the popup; otherwise an older popup's list would be
     * clicked.
     */
    private static void choose(int position) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_type);
        menu.performItemClick(null, position, 0);
    }

    /**
     * The single promotion's row opens detail with promo id "31" as a String extra.
     */
    @Test
    public void listPromotionsAndOpenOne() throws Exception {
        PromotionsMoreListActivity a = Robolectric.buildActivity(PromotionsMoreListActivity.class).setup().get();
        ListView lv = list(a, R.id.prl_product);
        idleUntil(() -> rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals("31", opened(a, B2CGoodsDetaliActivity.class).getStringExtra("id"));
    }

    /**
     * Of the two promotions_new entries, the list shows one row, the type-4 theme, which opens
     * with int id 4. Its detail list shows the three promos. Type entry 2 cuts the list to two
     * rows, and sort entry 3 puts 拼图 (50) ahead of 积木 (30). The click passes 42, the row's
     * product_id, not the promo id 2.
     */
    @Test
    public void newPromotionsAndTheirDetailListSortedAndFiltered() throws Exception {
        PromotionsNewActivity a = Robolectric.buildActivity(PromotionsNewActivity.class).setup().get();
        ListView lv = list(a, R.id.pna_promotions_new);
        idleUntil(() -> rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent detail = opened(a, PromotionsNewDetailListActivity.class);
        assertEquals(4, detail.getIntExtra("id", 0));

        PromotionsNewDetailListActivity d = Robolectric.buildActivity(PromotionsNewDetailListActivity.class, detail).setup().get();
        ListView dl = list(d, R.id.pnd_product_list);
        idleUntil(() -> rows(dl) == 3);
        // pulling up asks for the next page, which is empty, and repeats no row
        pull(d, R.id.pnd_product_list, true);
        // The row count stays at 3 either way, so this waits for the page request to be answered
        // before asserting.
        idleUntilAnswered();
        assertEquals(3, rows(dl));
        d.findViewById(R.id.tv_type).performClick();
        choose(2);
        idleUntil(() -> rows(dl) == 2);
        d.findViewById(R.id.tv_sort).performClick();
        choose(3);
        idleUntil(() -> "拼图".equals(((HotProductModel) item(dl, 0)).name));
        dl.performItemClick(null, dl.getHeaderViewsCount(), 0);
        assertEquals(42, opened(d, B2CGoodsDetaliActivity.class).getIntExtra("id", 0));
    }

    /**
     * idleFor(1 s) lets the countdown tick at least once. With 7230 s left at setup, the text
     * starts with "0天2小时0分钟"; seconds are not checked because they depend on elapsed time. The buy
     * button opens detail with id "31" and buy_type 1.
     */
    @Test
    public void flashSaleListCountsDown() throws Exception {
        PromotionsSnapListActivity a = Robolectric.buildActivity(PromotionsSnapListActivity.class).setup().get();
        ListView lv = list(a, R.id.psl_product);
        idleUntil(() -> rows(lv) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView end = a.findViewById(R.id.tv_endtime);
        assertTrue(end.getText().toString().startsWith("离秒杀活动结束时间：0天2小时0分钟"));
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.btn_buy).performClick();
        Intent buy = opened(a, B2CGoodsDetaliActivity.class);
        assertEquals("31", buy.getStringExtra("id"));
        assertEquals(1, buy.getIntExtra("buy_type", 0));
    }

    /**
     * brandid 7 matches only product 51 推车, since 52 has brandid 8; the "tittle" extra is passed
     * as spelled.
     */
    @Test
    public void brandProducts() throws Exception {
        Intent intent = new Intent().putExtra("brandid", 7).putExtra("tittle", "好孩子");
        ProductbrandListActivity a = Robolectric.buildActivity(ProductbrandListActivity.class, intent).setup().get();
        ListView lv = list(a, R.id.prl_product);
        idleUntil(() -> rows(lv) == 1);
        assertEquals("推车", ((ProductbrandModel) item(lv, 0)).name);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals("51", opened(a, B2CGoodsDetaliActivity.class).getStringExtra("id"));
    }

    /**
     * In store 3's row, the second image opens 62, that store's second product. Store 4's row,
     * with one product, opens 71 from its first image.
     */
    @Test
    public void guangListOpensAProduct() throws Exception {
        GuangActivity a = Robolectric.buildActivity(GuangActivity.class).setup().get();
        ListView lv = list(a, R.id.g_image_list);
        idleUntil(() -> rows(lv) == 2);
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.g_image_two).performClick();
        assertEquals(62, opened(a, B2CGoodsDetaliActivity.class).getIntExtra("id", 0));
        // a store with fewer than five products shows its row
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.g_image_one).performClick();
        assertEquals(71, opened(a, B2CGoodsDetaliActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void unknownPromotionShowsTheEmptyListMessage() throws Exception {
        // Id 99 matches no promotions_new entry.
        Intent intent = new Intent().putExtra("id", 99);
        PromotionsNewDetailListActivity d = Robolectric.buildActivity(PromotionsNewDetailListActivity.class, intent).setup().get();
        String empty = d.getString(R.string.msg_list_null);
        idleUntil(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        // Accepts -1 or 0, since the adapter may be missing or empty when the toast appears.
        assertTrue(rows(list(d, R.id.pnd_product_list)) <= 0);
    }
}
