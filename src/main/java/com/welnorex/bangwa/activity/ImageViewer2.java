/*
 * Pager for reviewing a list of image paths and marking which ones to keep. It is always started
 * for result with request code 199. The header toggle starts selected and flips the mark of the
 * page shown, and the adapter records each change. Back returns only the still-marked paths under
 * "view_image_tag" with RESULT_OK.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ImageAdapter;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.widget.HackyViewPager;

import java.util.ArrayList;

public class ImageViewer2 extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * the image detail paths between is a String list
	 */
	public static final String TAG_PATHS = "paths";
	/**
	 * the position that you clicked between is an int type
	 */
	public static final String TAG_POSITION = "position";
	private ImageAdapter adapter;
	private HackyViewPager pager;
	private TextView titleRight;

	public static void startActivity_(Activity context, String url,
			ArrayList<String> paths) {
		// Finds the start page from the tapped address. If the address is not in the list, indexOf
		// gives -1, which onCreate treats as no start position.
		int position = paths.indexOf(url);
		startActivity_(context, position, paths);
	}

	public static void startActivity_(Activity context, int position,
			ArrayList<String> paths) {
		Intent intent = new Intent(context, ImageViewer2.class);
		intent.putExtra(TAG_POSITION, position);
		intent.putStringArrayListExtra(TAG_PATHS, paths);
		context.startActivityForResult(intent, 199);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_layout2);
		int padding = BaseApplication.getInstance().getPadding();
		pager = (HackyViewPager) findViewById(R.id.common_view_pager_id);
		titleRight = (TextView) findViewById(R.id.btn_head_right);
		// The default of -1 means no position was given; only non-negative values move the pager.
		int position = getIntent().getIntExtra(TAG_POSITION, -1);
		ArrayList<String> paths = getIntent().getStringArrayListExtra(TAG_PATHS);
		if (paths != null) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.photo_upper_right_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			titleRight.setCompoundDrawables(null, null, drawable, null);

			titleRight.setPadding(padding * 10, padding * 3, padding * 3,
					padding * 10);
			titleRight.setOnClickListener(this);
			// Starts selected, meaning the first page shown counts as kept.
			titleRight.setSelected(true);
			findViewById(R.id.btn_head_left).setOnClickListener(this);
			adapter = new ImageAdapter(this, pager, paths);
			if (position >= 0)
				pager.setCurrentItem(position, false);
			pager.setOnPageChangeListener(this);
			findViewById(R.id.btn_head_left).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right:
			// 更改当前图片的选中状态 标志图片应当删除,但并不删除
			titleRight.setSelected(!titleRight.isSelected());
			adapter.changeCurrentState(pager.getCurrentItem());
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only selected paths go back, so pages the user unmarked are removed from the caller's
		// list.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(
				"view_image_tag", adapter.getSelectedPaths()));
		super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Shows the stored mark of the newly shown page on the toggle.
		titleRight.setSelected(adapter.getCurSelectState(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Frees bitmaps held in memory once the viewer is hidden.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
