/*
 * Drives the product detail screen and the screens it opens: graphic description, QR-code page,
 * full-screen image pager and favorites. The test server is seeded by data(). Each test opens
 * product 7 or 8 through open(), which waits for the name or an error toast, then checks labels,
 * toasts, started intents and the server's cart and favorites tables. Tests needing an account
 * call login() themselves, so rulesAndErrors can check the logged-out path first.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.FavoritesActivity;
import com.welnorex.bangwa.activity.GraphicActivity;
import com.welnorex.bangwa.activity.LoginRegisterActivity;
import com.welnorex.bangwa.activity.OrderAffirmActivity;
import com.welnorex.bangwa.activity.ProductCodeActivity;
import com.welnorex.bangwa.activity.ViewPagerActivity;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product detail, graphic detail, full-screen images, favorites. */
public class DetailTest extends ShopTestBase {

    /**
     * Product 7 has two images, an HTML description and one comment. It has two colors in sku,
     * each listing its allowed sizes, and two sizes in sku2, each listing its allowed colors.
     * Product 8 has none of these, and id 99 does not exist.
     */
    @Override
    protected String data() {
        return "{\"users\":[{\"uid\":1,\"phone\":\"13800000001\",\"type\":1}],"
                + "\"products\":[{\"id\":7,\"name\":\"小熊\",\"price\":\"12.50\",\"table_type\":\"1\","
                + "\"images\":[\"http://app.shop-server.example/files/a.png\",\"http://app.shop-server.example/files/b.png\"],"
                + "\"description\":\"<p>图文介绍</p>\",\"express_description\":\"满百包邮\","
                + "\"sku\":[{\"parameter\":\"红\",\"parameter2\":\"大,小\"},{\"parameter\":\"蓝\",\"parameter2\":\"小\"}],"
                + "\"sku2\":[{\"parameter\":\"大\",\"parameter2\":\"红\"},{\"parameter\":\"小\",\"parameter2\":\"红,蓝\"}]},"
                + "{\"id\":8,\"name\":\"小车\",\"price\":\"30.00\",\"table_type\":\"1\"}],"
                + "\"comments\":[{\"product_id\":7,\"name\":\"amy\",\"comment\":\"很好\",\"time\":\"2026-01-02\",\"score\":5}]}";
    }

    /**
     * Stores user 1 as the logged-in user; only the tests that need an account call it.
     */
    private void login() {
        UserModel user = new UserModel();
        user.uid = 1;
        UserInfoUtils.setUserInfo(user);
    }

    /** Opened as the product lists open it: the id as a number and the table type. */
    private B2CGoodsDetaliActivity open(Object id) throws Exception {
        // The id extra keeps the type it is given, so tests cover both an int and a String id.
        Intent intent = new Intent().putExtra("table_type", 1);
        if (id instanceof String) intent.putExtra("id", (String) id); else intent.putExtra("id", (Integer) id);
        // Counting toasts first lets the wait also end on a new error toast, for ids that load no
        // product.
        int toasts = ShadowToast.shownToastCount();
        B2CGoodsDetaliActivity a = Robolectric.buildActivity(B2CGoodsDetaliActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.gd_goods_name_text);
        idleUntil(() -> name.getText().length() > 0 || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    private static String text(B2CGoodsDetaliActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openProductShowsNamePriceImagesSpecsAndComments() throws Exception {
        B2CGoodsDetaliActivity a = open("7");
        assertEquals("小熊", text(a, R.id.gd_goods_name_text));
        // The seeded price "12.50" may be shown as 12.5, so only that part is checked.
        assertTrue(text(a, R.id.gd_goods_price).contains("12.5"));
        // The counter starts on the first of product 7's two images.
        assertEquals("1/2", text(a, R.id.tv_image_count));
        // Two colors come from sku and two sizes from sku2.
        assertEquals(2, ((GridView) a.findViewById(R.id.gv_color)).getAdapter().getCount());
        assertEquals(2, ((GridView) a.findViewById(R.id.gv_standard)).getAdapter().getCount());
        assertEquals("评价(1)", text(a, R.id.tv_comment_count));
        GridView comments = a.findViewById(R.id.gv_comment);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("很好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void chooseSpecsAddToCartAndBuyNow() throws Exception {
        login();
        B2CGoodsDetaliActivity a = open(7);
        GridView color = a.findViewById(R.id.gv_color), standard = a.findViewById(R.id.gv_standard);
        // The first color and the second size are picked; the new cart row stores them as
        // parameter and parameter2.
        color.performItemClick(null, 0, 0);
        standard.performItemClick(null, 1, 1);
        a.findViewById(R.id.btn_add_cart).performClick();
        idleUntil(() -> server.db.table("cart").size() == 1 && ShadowToast.getLatestToast() != null);
        JsonObject line = server.db.table("cart").get(0);
        assertEquals("红", line.get("parameter").getAsString());
        assertEquals("小", line.get("parameter2").getAsString());
        assertEquals("7", line.get("product_id").getAsString());
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        // Buy now writes another cart row for the same choice and passes that second row's id to
        // order confirmation as cids.
        a.findViewById(R.id.btn_buy).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it fetched.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(OrderAffirmActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(server.db.table("cart").get(1).get("id").getAsString(), next[0].getStringExtra("cids"));
    }

    @Test
    public void favoriteUnfavoriteListAndRemove() throws Exception {
        login();
        B2CGoodsDetaliActivity a = open(7);
        // Wait for the favorite button; after a click, the cancel button takes its place, and the
        // reverse after cancelling.
        idleUntil(() -> a.findViewById(R.id.tv_collection).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_collection).performClick();
        idleUntil(() -> a.findViewById(R.id.tv_cancle_collection).getVisibility() == View.VISIBLE);
        assertEquals(1, server.db.table("favorites").size());
        a.findViewById(R.id.tv_cancle_collection).performClick();
        idleUntil(() -> server.db.table("favorites").isEmpty());

        // Both products are favorited so the list has two rows to remove from.
        for (int id : new int[] {7, 8}) {
            B2CGoodsDetaliActivity b = open(id);
            idleUntil(() -> b.findViewById(R.id.tv_collection).getVisibility() == View.VISIBLE);
            b.findViewById(R.id.tv_collection).performClick();
            idleUntil(() -> b.findViewById(R.id.tv_cancle_collection).getVisibility() == View.VISIBLE);
        }
        FavoritesActivity f = Robolectric.buildActivity(FavoritesActivity.class,
                new Intent().putExtra("favoritesType", 0)).setup().get();
        ListView list = ((PullToRefreshListView) f.findViewById(R.id.prl_info)).getRefreshableView();
        // The row count leaves out the pull-to-refresh header and footer views.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小熊", ((TextView) row.findViewById(R.id.fa_name)).getText().toString());
        // Removing the first row, product 7, through the confirm dialog leaves only product 8 on
        // the server and in the list.
        row.findViewById(R.id.fa_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.db.table("favorites").size() == 1 && list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("8", server.db.table("favorites").get(0).get("favoriteId").getAsString());
    }

    @Test
    public void graphicDetailAndQrCode() throws Exception {
        B2CGoodsDetaliActivity a = open(7);
        // The graphic screen loads the product's HTML description into its WebView as data.
        a.findViewById(R.id.tv_graphic).performClick();
        Intent graphic = shadowOf(a).getNextStartedActivity();
        GraphicActivity g = Robolectric.buildActivity(GraphicActivity.class, graphic).setup().get();
        WebView web = g.findViewById(R.id.wv_graphic);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>图文介绍</p>"));

        a.findViewById(R.id.tv_code).performClick();
        ProductCodeActivity c = Robolectric.buildActivity(ProductCodeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) c.findViewById(R.id.wv_product_code)).getLastLoadDataWithBaseURL().data;
        // The code page embeds the QR image by URL. The test fetches it over HTTP, checks that it
        // is a PNG, and decodes the product detail address for id 7 from it.
        Matcher src = Pattern.compile("src='([^']+)'").matcher(page);
        assertTrue(src.find());
        HttpURLConnection code = (HttpURLConnection) new URL(src.group(1)).openConnection();
        assertEquals("image/png", code.getContentType());
        BufferedImage image = ImageIO.read(code.getInputStream());
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        LuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals("http://www.shop.example/productdetail.php?id=7",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // The image URL carries the product id, and an unknown id gets a 404.
        URL unknown = new URL(src.group(1).replace("id=7", "id=99"));
        assertEquals(404, ((HttpURLConnection) unknown.openConnection()).getResponseCode());
    }

    @Test
    public void imagesFullScreenPaging() throws Exception {
        B2CGoodsDetaliActivity a = open(7);
        // Tapping the product image opens the pager, whose counter follows the current page.
        a.findViewById(R.id.iv_product).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        ViewPagerActivity v = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        TextView count = v.findViewById(R.id.tv_acount);
        assertEquals("1/2", count.getText().toString());
        ((ViewPager) v.findViewById(R.id.images_viewpager)).setCurrentItem(1);
        assertEquals("2/2", count.getText().toString());
    }

    /**
     * An unknown id shows a not-found toast, and adding to the cart while logged out opens login.
     * With an account, a color and then a size must be chosen before adding or buying. No refused
     * try writes a cart row.
     */
    @Test
    public void rulesAndErrors() throws Exception {
        open(99);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());

        B2CGoodsDetaliActivity a = open(7);
        a.findViewById(R.id.btn_add_cart).performClick();
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The login state is read at click time, so logging in after the screen opened is enough.
        login();
        a.findViewById(R.id.btn_add_cart).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        ((GridView) a.findViewById(R.id.gv_color)).performItemClick(null, 1, 1);
        // With only the second color picked, buying still asks for a size first.
        a.findViewById(R.id.btn_buy).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db.table("cart").isEmpty());
    }
}
