/*
 * Builds a static category screen of ten collapsible groups, each a tappable header row above a
 * grid of labelled entries. onCreate looks up every view, attaches one shared click listener to
 * the back button and the ten headers, and fills each grid with a ProductClassifyAdapter built
 * from a label array and a parallel int array. A header tap flips that group's viwetype flag and
 * posts a numbered message to the handler, which shows or hides the matching grid. The flags and
 * the handler's message codes must stay in step: group n sends 2n-1 to show and 2n to hide.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductClassifyAdapter;
import com.welnorex.bangwa.widget.GridViewForScrollView;

public class ProductTypeActivity extends Activity {

    private Button btn_head_left;
    /**
     * The grids are found in onCreate and later only have their visibility switched by the
     * handler; GridViewForScrollView is used in place of a plain GridView for each group.
     */
    private GridViewForScrollView gv_type01, gv_type02, gv_type03, gv_type04, gv_type05, gv_type06, gv_type07, gv_type08, gv_type09, gv_type10;
    /**
     * Each adapter is built once in onCreate and kept for the life of the activity; nothing later
     * in this class replaces or refreshes it.
     */
    private ProductClassifyAdapter productClassifyAdapter01, productClassifyAdapter02, productClassifyAdapter03, productClassifyAdapter04, productClassifyAdapter05, productClassifyAdapter06, productClassifyAdapter07, productClassifyAdapter08, productClassifyAdapter09, productClassifyAdapter10;
    private TextView txt_head_title;

    /**
     * Header rows for the ten groups; each gets the shared onClick listener, which tells them
     * apart by view id.
     */
    private RelativeLayout rl_type01, rl_type02, rl_type03, rl_type04, rl_type05, rl_type06, rl_type07, rl_type08, rl_type09, rl_type10;
    /**
     * Per-group toggle state: 1 means the next header tap sends that group's show message, 2 means
     * it sends the hide message. This class never sets the grids' starting visibility, so the
     * first tap always shows a grid, whatever the layout sets.
     */
    private int viwetype01 = 1, viwetype02 = 1, viwetype03 = 1, viwetype04 = 1, viwetype05 = 1, viwetype06 = 1, viwetype07 = 1, viwetype08 = 1, viwetype09 = 1, viwetype10 = 1;

    /**
     * Wires every view, so setContentView must run before any findViewById call. A layout missing
     * one of these ids makes findViewById return null and crashes at the next setOnClickListener
     * or cast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_type_activity);

        // All ten headers share the single onClick instance declared below; it is a field
        // initialised before onCreate runs, so it is non-null here.
        rl_type01 = (RelativeLayout) findViewById(R.id.rl_type01);
        rl_type01.setOnClickListener(onClick);
        rl_type02 = (RelativeLayout) findViewById(R.id.rl_type02);
        rl_type02.setOnClickListener(onClick);
        rl_type03 = (RelativeLayout) findViewById(R.id.rl_type03);
        rl_type03.setOnClickListener(onClick);
        rl_type04 = (RelativeLayout) findViewById(R.id.rl_type04);
        rl_type04.setOnClickListener(onClick);
        rl_type05 = (RelativeLayout) findViewById(R.id.rl_type05);
        rl_type05.setOnClickListener(onClick);
        rl_type06 = (RelativeLayout) findViewById(R.id.rl_type06);
        rl_type06.setOnClickListener(onClick);
        rl_type07 = (RelativeLayout) findViewById(R.id.rl_type07);
        rl_type07.setOnClickListener(onClick);
        rl_type08 = (RelativeLayout) findViewById(R.id.rl_type08);
        rl_type08.setOnClickListener(onClick);
        rl_type09 = (RelativeLayout) findViewById(R.id.rl_type09);
        rl_type09.setOnClickListener(onClick);
        rl_type10 = (RelativeLayout) findViewById(R.id.rl_type10);
        rl_type10.setOnClickListener(onClick);

        gv_type01 = (GridViewForScrollView) findViewById(R.id.gv_type01);
        // A transparent selector hides the press highlight on this first grid; the other nine keep
        // their default selector.
        gv_type01.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_type02 = (GridViewForScrollView) findViewById(R.id.gv_type02);
        gv_type03 = (GridViewForScrollView) findViewById(R.id.gv_type03);
        gv_type04 = (GridViewForScrollView) findViewById(R.id.gv_type04);
        gv_type05 = (GridViewForScrollView) findViewById(R.id.gv_type05);
        gv_type06 = (GridViewForScrollView) findViewById(R.id.gv_type06);
        gv_type07 = (GridViewForScrollView) findViewById(R.id.gv_type07);
        gv_type08 = (GridViewForScrollView) findViewById(R.id.gv_type08);
        gv_type09 = (GridViewForScrollView) findViewById(R.id.gv_type09);
        gv_type10 = (GridViewForScrollView) findViewById(R.id.gv_type10);

        btn_head_left = (Button) findViewById(R.id.btn_head_left);
        btn_head_left.setOnClickListener(onClick);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        // The header title text is set in code rather than taken from the layout.
        txt_head_title.setText("分类");

        // Each group pairs a label array with an int array of equal length, which the adapter
        // receives together; the ints run on without gaps from group to group, from 11 up to 83.
        String[] type01 = new String[]{"1段奶粉", "2段奶粉", "3段奶粉", "4段奶粉", "1+奶粉", "2+奶粉", "米粉", "PRE段奶粉", "妈咪奶粉", "零食", "其它辅食"};
        // This group has 11 labels and ids 11 through 21, so the next group starts at 22.
        productClassifyAdapter01 = new ProductClassifyAdapter(this, type01, new int[]{11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21});
        gv_type01.setAdapter(productClassifyAdapter01);

        String[] type02 = new String[]{"婴儿鞋", "婴儿服", "保鲜包", "背带", "旅行包", "婴童家纺", "妈妈包", "孕妇内衣", "孕妇装", "配饰"};
        productClassifyAdapter02 = new ProductClassifyAdapter(this, type02, new int[]{22, 23, 24, 25, 26, 27, 28, 29, 30, 31});
        gv_type02.setAdapter(productClassifyAdapter02);

        String[] type03 = new String[]{"奶瓶", "奶嘴", "吸奶器", "调奶器", "水杯/水壶", "暖奶器", "安抚奶嘴", "奶嘴链/牙胶"};
        productClassifyAdapter03 = new ProductClassifyAdapter(this, type03, new int[]{32, 33, 34, 35, 36, 37, 38, 39});
        gv_type03.setAdapter(productClassifyAdapter03);

        String[] type04 = new String[]{"尿不湿", "座便器", "卫生护理用品"};
        productClassifyAdapter04 = new ProductClassifyAdapter(this, type04, new int[]{40, 41, 42});
        gv_type04.setAdapter(productClassifyAdapter04);

        String[] type05 = new String[]{"沐浴露", "洗发水", "爽身粉", "润肤露", "花露水"};
        productClassifyAdapter05 = new ProductClassifyAdapter(this, type05, new int[]{43, 44, 45, 46, 47});
        gv_type05.setAdapter(productClassifyAdapter05);

        // Sixteen labels, matched by the sixteen ids 48 through 63 below; a label added or removed
        // here needs the int array changed to match.
        String[] type06 = new String[]{"电动童车", "学步车", "扭扭车", "手推车", "婴儿床", "餐椅", "三轮车", "自行车", "安全座椅",
                "益智玩具", "DIY制品", "摇铃床铃", "木制玩具", "安抚巾", "爬行/游戏垫", "戏水玩具"};
        productClassifyAdapter06 = new ProductClassifyAdapter(this, type06, new int[]{48, 49, 50,
                51, 52, 53, 54, 55,
                56, 57, 58, 59, 60,
                61, 62, 63});
        gv_type06.setAdapter(productClassifyAdapter06);

        String[] type07 = new String[]{"婴儿童车", "安全座椅", "婴儿背带/背包", "推车伞/网罩", "配件"};
        productClassifyAdapter07 = new ProductClassifyAdapter(this, type07, new int[]{64, 65, 66,
                67, 68});
        gv_type07.setAdapter(productClassifyAdapter07);

        String[] type08 = new String[]{"孕妇装", "妈咪包", "护理用品", "产后修复"};
        productClassifyAdapter08 = new ProductClassifyAdapter(this, type08, new int[]{69, 70, 71,
                72});
        gv_type08.setAdapter(productClassifyAdapter08);

        // Seven labels take ids 73 through 79.
        String[] type09 = new String[]{"NB", "NB+", "S", "M", "L", "XL", "XXL"};
        productClassifyAdapter09 = new ProductClassifyAdapter(this, type09, new int[]{73, 74, 75, 76,
                77, 78, 79});
        gv_type09.setAdapter(productClassifyAdapter09);

        // The last group ends the run at id 83.
        String[] type10 = new String[]{"育婴教科书", "儿童读物", "影像制品", "纪念品"};
        productClassifyAdapter10 = new ProductClassifyAdapter(this, type10, new int[]{80, 81, 82,
                83});
        gv_type10.setAdapter(productClassifyAdapter10);

    }

    /**
     * A single listener serves the back button and all ten headers, choosing by view id. Each
     * header case flips its flag before posting, so rapid taps alternate show and hide even if
     * earlier messages have not been handled yet. For example, two taps on rl_type03 send 5 and
     * then 6, leaving viwetype03 at 1 again.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids not listed fall through the switch and are ignored.
            switch (v.getId()) {
                case R.id.btn_head_left:
                    // The back button runs the normal back behaviour, which usually finishes this
                    // activity.
                    onBackPressed();
                    break;
                case R.id.rl_type01:
                    // The group 1 codes are 1 and 2; for group n the show code is 2n-1 and the
                    // hide code is 2n.
                    if (viwetype01 == 1) {
                        viwetype01 = 2;
                        handler.sendEmptyMessage(1);
                    } else {
                        viwetype01 = 1;
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case R.id.rl_type02:
                    if (viwetype02 == 1) {
                        viwetype02 = 2;
                        handler.sendEmptyMessage(3);
                    } else {
                        viwetype02 = 1;
                        handler.sendEmptyMessage(4);
                    }
                    break;
                case R.id.rl_type03:
                    if (viwetype03 == 1) {
                        viwetype03 = 2;
                        handler.sendEmptyMessage(5);
                    } else {
                        viwetype03 = 1;
                        handler.sendEmptyMessage(6);
                    }
                    break;
                case R.id.rl_type04:
                    if (viwetype04 == 1) {
                        viwetype04 = 2;
                        handler.sendEmptyMessage(7);
                    } else {
                        viwetype04 = 1;
                        handler.sendEmptyMessage(8);
                    }
                    break;
                case R.id.rl_type05:
                    if (viwetype05 == 1) {
                        viwetype05 = 2;
                        handler.sendEmptyMessage(9);
                    } else {
                        viwetype05 = 1;
                        handler.sendEmptyMessage(10);
                    }
                    break;
                case R.id.rl_type06:
                    if (viwetype06 == 1) {
                        viwetype06 = 2;
                        handler.sendEmptyMessage(11);
                    } else {
                        viwetype06 = 1;
                        handler.sendEmptyMessage(12);
                    }
                    break;
                case R.id.rl_type07:
                    if (viwetype07 == 1) {
                        viwetype07 = 2;
                        handler.sendEmptyMessage(13);
                    } else {
                        viwetype07 = 1;
                        handler.sendEmptyMessage(14);
                    }
                    break;
                case R.id.rl_type08:
                    if (viwetype08 == 1) {
                        viwetype08 = 2;
                        handler.sendEmptyMessage(15);
                    } else {
                        viwetype08 = 1;
                        handler.sendEmptyMessage(16);
                    }
                    break;
                case R.id.rl_type09:
                    if (viwetype09 == 1) {
                        viwetype09 = 2;
                        handler.sendEmptyMessage(17);
                    } else {
                        viwetype09 = 1;
                        handler.sendEmptyMessage(18);
                    }
                    break;
                case R.id.rl_type10:
                    if (viwetype10 == 1) {
                        viwetype10 = 2;
                        handler.sendEmptyMessage(19);
                    } else {
                        viwetype10 = 1;
                        handler.sendEmptyMessage(20);
                    }
                    break;
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the activity, normally the main thread. That keeps every visibility change on the UI
     * thread. Messages are queued, so a grid changes on a later loop pass rather than inside the
     * click call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The codes pair up per grid, odd for VISIBLE and even for GONE. GONE removes the grid
            // from layout, so the rows below it move up, unlike INVISIBLE. Codes outside 1 to 20
            // do nothing.
            switch (msg.what) {
                case 1:
                    gv_type01.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    gv_type01.setVisibility(View.GONE);
                    break;
                case 3:
                    gv_type02.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    gv_type02.setVisibility(View.GONE);
                    break;
                case 5:
                    gv_type03.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    gv_type03.setVisibility(View.GONE);
                    break;
                case 7:
                    gv_type04.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    gv_type04.setVisibility(View.GONE);
                    break;
                case 9:
                    gv_type05.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    gv_type05.setVisibility(View.GONE);
                    break;
                case 11:
                    gv_type06.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    gv_type06.setVisibility(View.GONE);
                    break;
                case 13:
                    gv_type07.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    gv_type07.setVisibility(View.GONE);
                    break;
                case 15:
                    gv_type08.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    gv_type08.setVisibility(View.GONE);
                    break;
                case 17:
                    gv_type09.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    gv_type09.setVisibility(View.GONE);
                    break;
                case 19:
                    gv_type10.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    gv_type10.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Only forwards to the superclass; the handler and adapters need no teardown of their own
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
