/*
 * Builds a category screen of ten collapsible sections, each a clickable header row above a grid
 * of labelled entries that carry numeric IDs. onCreateView inflates the layout and attaches one
 * shared click listener to all ten header rows. It also makes each grid's selector transparent,
 * hides the left header button, sets the title, and gives each grid a ProductClassifyAdapter built
 * from a label array and an ID array. A header click flips that section's 1/2 state field and
 * posts a message code to the handler. The handler then shows or hides the matching grid.
 */
package com.welnorex.bangwa.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductClassifyAdapter;
import com.welnorex.bangwa.widget.GridViewForScrollView;

public class ProductTypeFragment extends Fragment {

	/**
	 * Each of the ten state fields belongs to one section and holds only 1 or 2. A value of 1
	 * means the next header click sends that section's show code and sets 2; a value of 2 means it
	 * sends the hide code and sets 1. Only onClick changes these fields.
	 */
	private int viwetype01 = 1;
	private int viwetype02 = 1;
	private int viwetype03 = 1;
	private int viwetype04 = 1;
	private int viwetype05 = 1;
	private int viwetype06 = 1;
	private int viwetype07 = 1;
	private int viwetype08 = 1;
	private int viwetype09 = 1;
	private int viwetype10 = 1;

	/**
	 * Header rows that act as click targets; onClick tells them apart by their view IDs.
	 */
	private RelativeLayout rl_type01;
	private RelativeLayout rl_type02;
	private RelativeLayout rl_type03;
	private RelativeLayout rl_type04;
	private RelativeLayout rl_type05;
	private RelativeLayout rl_type06;
	private RelativeLayout rl_type07;
	private RelativeLayout rl_type08;
	private RelativeLayout rl_type09;
	private RelativeLayout rl_type10;

	/**
	 * Grids whose visibility the handler switches; grid n pairs with header row n and state field
	 * n.
	 */
	private GridViewForScrollView gv_type01;
	private GridViewForScrollView gv_type02;
	private GridViewForScrollView gv_type03;
	private GridViewForScrollView gv_type04;
	private GridViewForScrollView gv_type05;
	private GridViewForScrollView gv_type06;
	private GridViewForScrollView gv_type07;
	private GridViewForScrollView gv_type08;
	private GridViewForScrollView gv_type09;
	private GridViewForScrollView gv_type10;

	/**
	 * Each adapter receives a label array and an ID array of the same length, built fresh in
	 * onCreateView.
	 */
	private ProductClassifyAdapter productClassifyAdapter01;
	private ProductClassifyAdapter productClassifyAdapter02;
	private ProductClassifyAdapter productClassifyAdapter03;
	private ProductClassifyAdapter productClassifyAdapter04;
	private ProductClassifyAdapter productClassifyAdapter05;
	private ProductClassifyAdapter productClassifyAdapter06;
	private ProductClassifyAdapter productClassifyAdapter07;
	private ProductClassifyAdapter productClassifyAdapter08;
	private ProductClassifyAdapter productClassifyAdapter09;
	private ProductClassifyAdapter productClassifyAdapter10;

	private Button btn_head_left;
	private TextView txt_head_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent and is not attached here; the returned view
		// becomes the fragment's content.
		View v = inflater.inflate(R.layout.product_type_activity, null);

		rl_type01 = (RelativeLayout) v.findViewById(R.id.rl_type01);
		// All ten rows share the one listener, so adding a section means adding a case in onClick
		// and two codes in the handler.
		rl_type01.setOnClickListener(onClick);
		rl_type02 = (RelativeLayout) v.findViewById(R.id.rl_type02);
		rl_type02.setOnClickListener(onClick);
		rl_type03 = (RelativeLayout) v.findViewById(R.id.rl_type03);
		rl_type03.setOnClickListener(onClick);
		rl_type04 = (RelativeLayout) v.findViewById(R.id.rl_type04);
		rl_type04.setOnClickListener(onClick);
		rl_type05 = (RelativeLayout) v.findViewById(R.id.rl_type05);
		rl_type05.setOnClickListener(onClick);
		rl_type06 = (RelativeLayout) v.findViewById(R.id.rl_type06);
		rl_type06.setOnClickListener(onClick);
		rl_type07 = (RelativeLayout) v.findViewById(R.id.rl_type07);
		rl_type07.setOnClickListener(onClick);
		rl_type08 = (RelativeLayout) v.findViewById(R.id.rl_type08);
		rl_type08.setOnClickListener(onClick);
		rl_type09 = (RelativeLayout) v.findViewById(R.id.rl_type09);
		rl_type09.setOnClickListener(onClick);
		rl_type10 = (RelativeLayout) v.findViewById(R.id.rl_type10);
		rl_type10.setOnClickListener(onClick);

		gv_type01 = (GridViewForScrollView) v.findViewById(R.id.gv_type01);
		// A transparent selector means touching or selecting a grid cell draws no visible
		// highlight.
		gv_type01.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type02 = (GridViewForScrollView) v.findViewById(R.id.gv_type02);
		gv_type02.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type03 = (GridViewForScrollView) v.findViewById(R.id.gv_type03);
		gv_type03.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type04 = (GridViewForScrollView) v.findViewById(R.id.gv_type04);
		gv_type04.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type05 = (GridViewForScrollView) v.findViewById(R.id.gv_type05);
		gv_type05.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type06 = (GridViewForScrollView) v.findViewById(R.id.gv_type06);
		gv_type06.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type07 = (GridViewForScrollView) v.findViewById(R.id.gv_type07);
		gv_type07.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type08 = (GridViewForScrollView) v.findViewById(R.id.gv_type08);
		gv_type08.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type09 = (GridViewForScrollView) v.findViewById(R.id.gv_type09);
		gv_type09.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_type10 = (GridViewForScrollView) v.findViewById(R.id.gv_type10);
		gv_type10.setSelector(new ColorDrawable(Color.TRANSPARENT));

		btn_head_left = (Button) v.findViewById(R.id.btn_head_left);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the header.
		btn_head_left.setVisibility(View.GONE);
		txt_head_title = (TextView) v.findViewById(R.id.txt_head_title);
		txt_head_title.setText("分类");

		// In every section the label array and the ID array have equal lengths. For example, this
		// section has 11 labels and the IDs 71 to 81, which are also 11 values. Keep both arrays
		// in step when editing.
		String[] type01 = new String[] { "1段奶粉", "2段奶粉", "3段奶粉", "4段奶粉",
				"1+奶粉", "2+奶粉", "米粉", "PRE段奶粉", "妈咪奶粉", "零食", "其它辅食" };
		productClassifyAdapter01 = new ProductClassifyAdapter(getActivity(),
				type01, new int[] { 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81 });
		gv_type01.setAdapter(productClassifyAdapter01);

		String[] type02 = new String[] { "婴儿鞋", "婴儿服", "保鲜包", "背带", "旅行包",
				"婴童家纺", "妈妈包", "孕妇内衣", "孕妇装", "配饰" };
		productClassifyAdapter02 = new ProductClassifyAdapter(getActivity(),
				type02, new int[] { 35, 36, 37, 38, 39, 40, 41, 42, 43, 44 });
		gv_type02.setAdapter(productClassifyAdapter02);

		String[] type03 = new String[] { "奶瓶", "奶嘴", "吸奶器", "调奶器", "水杯/水壶",
				"暖奶器", "安抚奶嘴", "奶嘴链/牙胶" };
		productClassifyAdapter03 = new ProductClassifyAdapter(getActivity(),
				type03, new int[] { 29, 28, 27, 25, 26, 24, 23, 22 });
		gv_type03.setAdapter(productClassifyAdapter03);

		String[] type04 = new String[] { "尿不湿", "座便器", "卫生护理用品" };
		productClassifyAdapter04 = new ProductClassifyAdapter(getActivity(),
				type04, new int[] { 605, 606, 607 });
		gv_type04.setAdapter(productClassifyAdapter04);

		String[] type05 = new String[] { "沐浴露", "洗发水", "爽身粉", "润肤露", "花露水" };
		productClassifyAdapter05 = new ProductClassifyAdapter(getActivity(),
				type05, new int[] { 30, 31, 32, 33, 34 });
		gv_type05.setAdapter(productClassifyAdapter05);

		String[] type06 = new String[] { "电动童车", "学步车", "扭扭车", "手推车", "婴儿床",
				"餐椅", "三轮车", "自行车", "安全座椅", "益智玩具", "DIY制品", "摇铃床铃", "木制玩具",
				"安抚巾", "爬行/游戏垫", "戏水玩具" };
		productClassifyAdapter06 = new ProductClassifyAdapter(getActivity(),
				type06, new int[] { 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55,
						598, 599, 600, 601, 602 });
		gv_type06.setAdapter(productClassifyAdapter06);

		// The label 安全座椅 also appears in section 6, with ID 53 there and 57 here. Likewise, 孕妇装
		// has ID 42 in section 2 and 594 in section 8. A label alone therefore does not identify
		// an entry.
		String[] type07 = new String[] { "婴童推车", "安全座椅", "婴儿背带/背包", "推车伞/网罩",
				"配件" };
		productClassifyAdapter07 = new ProductClassifyAdapter(getActivity(),
				type07, new int[] { 56, 57, 58, 59, 60 });
		gv_type07.setAdapter(productClassifyAdapter07);

		String[] type08 = new String[] { "孕妇装", "妈咪包", "护理用品", "产后修复" };
		productClassifyAdapter08 = new ProductClassifyAdapter(getActivity(),
				type08, new int[] { 594, 595, 596, 597 });
		gv_type08.setAdapter(productClassifyAdapter08);

		String[] type09 = new String[] { "NB", "NB+", "S", "M", "L", "XL", "XXL" };
		productClassifyAdapter09 = new ProductClassifyAdapter(getActivity(),
				type09, new int[] { 691, 692, 693, 694, 695, 696, 697 });
		gv_type09.setAdapter(productClassifyAdapter09);

		String[] type10 = new String[] { "育婴教科书", "儿童读物", "影像制品", "纪念品" };
		productClassifyAdapter10 = new ProductClassifyAdapter(getActivity(),
				type10, new int[] { 611, 612, 613, 614 });
		gv_type10.setAdapter(productClassifyAdapter10);
		return v;
	}

	/**
	 * Section n uses code 2n-1 to show its grid and 2n to hide it. For example, section 3 sends 5
	 * on its first click, then 6, then 5 again. A view ID not listed falls through the switch and
	 * changes nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_type01:
				// The field is read and written in one branch, so each click strictly alternates
				// the section between its two codes.
				if (viwetype01 == 1) {
					viwetype01 = 2;
					// The visibility change is not made inside this callback. It runs later, when
					// the handler's looper delivers the message.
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
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * this fragment, and every message is processed there. For codes 1 to 20, odd codes set
	 * VISIBLE and even codes set GONE on grid number (code + 1) / 2 under integer division. For
	 * example, what = 14 gives 15 / 2 = 7, so gv_type07 is hidden.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any code outside 1 to 20 matches no case and is ignored.
			switch (msg.what) {
			case 1:
				gv_type01.setVisibility(View.VISIBLE);
				break;
			case 2:
				// GONE removes the grid from layout, so the header rows below move up. INVISIBLE
				// would leave a blank gap instead.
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
	 * Adds no teardown of its own, so destruction behaves exactly as in the base Fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
