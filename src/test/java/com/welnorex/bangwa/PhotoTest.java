/*
 * Drives the picture screens under Robolectric against a fake media provider backed by three
 * generated PNG files. Before each test, pictures() writes the files, records their paths and rows
 * in shared static state, and registers Media under the "media" authority. Screens that query it
 * see two files in a "Camera" bucket and one in "Download". Each test starts one activity, takes
 * the Intent it launched, builds the next activity from that Intent and feeds that screen's result
 * back with receiveResult, so every hand-off is checked from the receiving side.
 */
package com.welnorex.bangwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnorex.bangwa.activity.ImageCheckActivity;
import com.welnorex.bangwa.activity.ImageViewer2;
import com.welnorex.bangwa.activity.PhotoFolderActivity;
import com.welnorex.bangwa.activity.PicCutActivity;
import com.welnorex.bangwa.activity.PickPhotoActivity;
import com.welnorex.bangwa.activity.SelectPicActivity;
import com.welnorex.bangwa.model.ProductDetailModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pick pictures by folder, crop the avatar, check and upload pictures. */
public class PhotoTest extends ShopTestBase {
    /**
     * Column order of the fake media rows; every Object[] added to ROWS must list its values in
     * this order.
     */
    private static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "mime_type",
            "date_modified", "date_added", "_size", "bucket_id", "bucket_display_name"};
    /**
     * Static so Media, which Robolectric instantiates itself, can read the rows; cleared at each
     * setup so rows never pile up across tests.
     */
    private static final ArrayList<Object[]> ROWS = new ArrayList<Object[]>();
    /**
     * Absolute paths of the generated files, indexed like their rows, so paths[i] has _id i + 1.
     */
    private String[] paths = new String[3];

    /** Stands in for the phone's picture store. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds a new cursor per call and ignores projection, selection and sort order. A URI
         * ending in "media" returns every row; otherwise only the row whose _id string equals the
         * last path segment, so ".../media/3" yields paths[2] alone, and an unknown id yields an
         * empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (Object[] row : ROWS) {
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(row[0])) c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Seeds one product with id 7, so uploads for 7 succeed while rulesAndErrors uses 99, which
     * this data lacks.
     */
    @Override
    protected String data() {
        return "{\"products\":[{\"id\":7,\"name\":\"小熊\",\"price\":\"12.50\"}]}";
    }

    /**
     * For i = 0..2 writes a 40x30 RGB PNG. Files 0 and 1 get bucket "1" (Camera) and file 2 bucket
     * "2" (Download), giving two folders of 2 and 1 pictures; date_modified descends 100, 99, 98.
     */
    @Before
    public void pictures() throws Exception {
        ROWS.clear();
        for (int i = 0; i < 3; i++) {
            File f = File.createTempFile("pic" + i, ".png");
            f.deleteOnExit();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            paths[i] = f.getAbsolutePath();
            String bucket = i < 2 ? "1" : "2";
            ROWS.add(new Object[] {String.valueOf(i + 1), paths[i], "pic" + i, f.getName(), "image/png",
                    String.valueOf(100 - i), "1", f.length(), bucket, i < 2 ? "Camera" : "Download"});
        }
        // Registered only after ROWS is filled, so the first query already sees all three rows.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * Idles the main looper first so a popup the activity posted has actually been shown before
     * the latest one is fetched.
     */
    private static PopupWindow window() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Builds the row view through the adapter, because performItemClick needs a View and the list
     * has no laid-out children here.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Starts the folder screen with an empty preselection and a limit of 9 under TAG2. Clicking
     * the first folder opens the album with its two pictures, and tapping item 1's text raises the
     * confirm label to "添加(1)". The item order is not asserted, so the returned path may be either
     * Camera file. The folder screen then finishes with the same list.
     */
    @Test
    public void choosePicturesFromFoldersAndHandThemBack() throws Exception {
        Intent asked = new Intent().putStringArrayListExtra(PhotoFolderActivity.TAG, new ArrayList<String>())
                .putExtra(PhotoFolderActivity.TAG2, 9);
        PhotoFolderActivity folders = Robolectric.buildActivity(PhotoFolderActivity.class, asked).setup().get();
        ListView lv = folders.findViewById(R.id.image_folder_list_view);
        // The adapter is attached asynchronously, so counting before it exists would fail.
        idleUntil(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent pick = shadowOf(folders).getNextStartedActivity();

        PickPhotoActivity album = Robolectric.buildActivity(PickPhotoActivity.class, pick).setup().get();
        GridView grid = album.findViewById(R.id.photo_album_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_photo_list_item_text_view).performClick();
        TextView confirm = album.findViewById(R.id.image_right_text_view_id);
        assertEquals("添加(1)", confirm.getText().toString());
        confirm.performClick();
        ShadowActivity shadow = shadowOf(album);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> chosen = shadow.getResultIntent().getStringArrayListExtra("image_fetch_tag");
        assertEquals(1, chosen.size());
        assertTrue(Arrays.asList(paths[0], paths[1]).contains(chosen.get(0)));

        shadowOf(folders).receiveResult(pick, Activity.RESULT_OK, shadow.getResultIntent());
        assertTrue(folders.isFinishing());
        assertEquals(chosen, shadowOf(folders).getResultIntent().getStringArrayListExtra("image_fetch_tag"));
    }

    /**
     * The popup's middle entry starts the crop screen with request code 101 in its TAG extra. The
     * crop screen starts ACTION_PICK at once, and answering with ".../media/3" makes Media resolve
     * to paths[2]. Confirming must write a non-empty file at SMALL_PIC_PATH and return that path,
     * which the select screen passes back unchanged.
     */
    @Test
    public void cropAPictureForTheAvatar() throws Exception {
        SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, new Intent()).setup().get();
        window().getContentView().findViewById(R.id.text_view_mid_id).performClick();
        Intent cut = shadowOf(select).getNextStartedActivity();
        assertEquals(101, cut.getIntExtra(PicCutActivity.TAG, 0));

        PicCutActivity crop = Robolectric.buildActivity(PicCutActivity.class, cut).setup().get();
        Intent album = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(crop).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        crop.findViewById(R.id.txt_head_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(PicCutActivity.SMALL_PIC_PATH, cropped.getStringExtra("photo_path"));
        assertTrue(new File(PicCutActivity.SMALL_PIC_PATH).length() > 0);

        shadowOf(select).receiveResult(cut, Activity.RESULT_OK, cropped);
        assertTrue(select.isFinishing());
        assertEquals(PicCutActivity.SMALL_PIC_PATH, shadowOf(select).getResultIntent().getStringExtra("photo_path"));
    }

    /**
     * Builds the check screen for a numeric product id (parseInt throws on anything else). It
     * opens the popup from the first row, starts the folder screen through the middle entry and
     * answers it with the given paths under "image_fetch_tag". The returned activity already holds
     * those pictures.
     */
    private ImageCheckActivity check(String productId, String... chosen) {
        ProductDetailModel product = new ProductDetailModel();
        product.id = Integer.parseInt(productId);
        ImageCheckActivity a = Robolectric.buildActivity(ImageCheckActivity.class,
                new Intent().putExtra("productDetailModel", product)).setup().get();
        ListView lv = a.findViewById(R.id.ll_image);
        lv.performItemClick(row(lv, 0), 0, 0);
        window().getContentView().findViewById(R.id.text_view_mid_id).performClick();
        Intent folders = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoFolderActivity.class.getName(), folders.getComponent().getClassName());
        shadowOf(a).receiveResult(folders, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_fetch_tag", new ArrayList<String>(Arrays.asList(chosen))));
        return a;
    }

    /**
     * Two chosen pictures give 3 rows, one beyond the pictures. In the viewer opened from row 0,
     * the head-right button followed by back yields a result that brings the count to 2. The
     * upload then finishes the screen, and product 7 ends with one description image.
     */
    @Test
    public void checkPicturesRemoveOneAndUpload() throws Exception {
        ImageCheckActivity a = check("7", paths[0], paths[1]);
        ListView lv = a.findViewById(R.id.ll_image);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        ImageViewer2 viewer = Robolectric.buildActivity(ImageViewer2.class, view).setup().get();
        viewer.findViewById(R.id.btn_head_right).performClick();
        viewer.onBackPressed();
        shadowOf(a).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(2, lv.getAdapter().getCount());

        a.findViewById(R.id.btn_head_right).performClick();
        idleUntil(a::isFinishing);
        // Reads what the fake server stored, not what the screen shows, so this proves the upload
        // sent exactly the remaining picture.
        assertEquals(1, server.db.find("products", "id", "7").getAsJsonArray("descriptionImageArray").size());
    }

    /**
     * Uploading for product 99 ends in the server's "商品不存在" toast, and the select popup's bottom
     * entry finishes its screen.
     */
    @Test
    public void rulesAndErrors() throws Exception {
        ImageCheckActivity a = check("99", paths[0]);
        a.findViewById(R.id.btn_head_right).performClick();
        // The toast only appears after the server answers, so it is polled rather than read at
        // once.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());

        SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, new Intent()).setup().get();
        window().getContentView().findViewById(R.id.text_view_bottom_id).performClick();
        assertTrue(select.isFinishing());
    }
}
