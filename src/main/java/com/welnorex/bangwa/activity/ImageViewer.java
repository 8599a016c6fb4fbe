/*
 * Full-screen pager for choosing images from a list of BigImgEntity, each entity carrying its own
 * selected flag. The caller passes the list, a start position and a maximum count. The header
 * toggle shows and flips the selection of the current page, and the confirm text shows how many
 * are selected. Selecting past the maximum is refused with an ImageOverFlowWindow. The whole list,
 * with updated flags, goes back under "view_detail_callback_tag": result code 102 from the confirm
 * text and 101 from back.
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
import com.welnorex.bangwa.adapter.ImageViewAdapter;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BigImgEntity;
import com.welnorex.bangwa.widget.HackyViewPager;
import com.welnorex.bangwa.window.ImageOverFlowWindow;

import java.util.ArrayList;

public class ImageViewer extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * the image detail paths between is a parcelable list of BigImgEntity
	 */
	public static final String TAG_PATHS = "paths";
	/**
	 * the position that you clicked between is an int type
	 */
	public static final String TAG_POSITION = "position";
	/**
	 * the max count of image that you can select between is an int type
	 */
	public static final String TAG_MAX_COUNT = "max_image_can_be_selected";
	private ImageViewAdapter adapter;
	private HackyViewPager pager;
	private ArrayList<BigImgEntity> paths;
	private TextView confirm;
	private TextView titleRight;
	private ImageOverFlowWindow window;
	private int maxCount;

	/**
	 * Uses a default maximum of three selections, the same fallback that onCreate applies.
	 */
	public static void startActivity_(Activity context, int position,
			ArrayList<BigImgEntity> paths, int requestCode) {
		startActivity_(context, position, paths, requestCode, 3);
	}

	public static void startActivity_(Activity context, int position,
			ArrayList<BigImgEntity> paths, int requestCode, int maxCount) {
		Intent intent = new Intent(context, ImageViewer.class);
		intent.putExtra(TAG_POSITION, position);
		intent.putParcelableArrayListExtra(TAG_PATHS, paths);
		intent.putExtra(TAG_MAX_COUNT, maxCount);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_layout);
		int padding = BaseApplication.getInstance().getPadding();
		pager = (HackyViewPager) findViewById(R.id.image_view_pager);
		confirm = (TextView) findViewById(R.id.right_text_view_id);
		titleRight = (TextView) findViewById(R.id.btn_head_right);
		// When paths is present, position must be a valid index into it, because it is used
		// directly to set the toggle.
		int position = getIntent().getIntExtra(TAG_POSITION, 0);
		maxCount = getIntent().getIntExtra(TAG_MAX_COUNT, 3);
		paths = getIntent().getParcelableArrayListExtra(TAG_PATHS);
		if (paths != null) {
			// Gives the title button a right-hand selector drawable that follows its selected
			// state. setBounds is required because setCompoundDrawables draws a drawable only
			// within bounds already set.
			Drawable drawable = getResources().getDrawable(
					R.drawable.photo_upper_right_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			titleRight.setCompoundDrawables(null, null, drawable, null);

			confirm.setOnClickListener(this);
			titleRight.setPadding(padding * 10, padding * 3, padding * 3,
					padding * 10);
			titleRight.setOnClickListener(this);
			titleRight.setSelected(paths.get(position).isSelected());
			findViewById(R.id.btn_head_left).setOnClickListener(this);
			adapter = new ImageViewAdapter(this, pager, paths);
			pager.setCurrentItem(position, false);
			pager.setOnPageChangeListener(this);
			confirm.setText(String.format("完成(%d)", adapter.getSelectedCount()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right:
			// The limit blocks only selecting. With maxCount 3 and three selected, tapping an
			// unselected page opens the overflow window and changes nothing. Tapping a selected
			// page deselects it, and the count drops to 2.
			if (!titleRight.isSelected()) {
				if (adapter.getSelectedCount() >= maxCount) {
					if (window == null)
						window = new ImageOverFlowWindow(this, getMaxCount());
					window.showAtTop(this);
					break;
				}
			}
			// Flips the toggle first, then lets the adapter update the entity for the current
			// page, then redraws the count from the adapter.
			titleRight.setSelected(!titleRight.isSelected());
			if (pager != null && adapter != null) {
				adapter.changeCurrentState(pager.getCurrentItem());
				confirm.setText(String.format("完成(%d)",
						adapter.getSelectedCount()));
			}

			break;
		case R.id.right_text_view_id:
			setResult(102, new Intent().putParcelableArrayListExtra(
                    "view_detail_callback_tag", adapter.getPaths()));
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back also returns the full list, but with a different result code, so the caller can
		// tell back from confirm.
		setResult(101, new Intent().putParcelableArrayListExtra(
				"view_detail_callback_tag", adapter.getPaths()));
		super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the header toggle in step with the selection stored for the page now shown.
		titleRight.setSelected(adapter.getCurSelectState(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops bitmaps held in memory once the screen is no longer visible.
		ImageLoader.getInstance().clearMemoryCache();
	}

	public int getMaxCount() {
		return maxCount;
	}
}
