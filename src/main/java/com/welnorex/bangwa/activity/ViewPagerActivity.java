/*
 * Full-screen viewer for a list of image URLs passed in the intent. onCreate builds one zoomable
 * PhotoView per URL and fills each through the application's image worker. It hands the views to a
 * ViewPagerAdapter and jumps to the requested start page. Page selection events keep a
 * "current/total" counter in the header up to date, and the header's back button closes the
 * screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ViewPagerAdapter;
import com.welnorex.bangwa.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ImageButton imbtn_head_left;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * The total is static, so it belongs to the most recently created instance.
	 */
	private TextView tv_acount;
	/**
	 * Offset that turns the pager's zero-based index into the one-based counter: selecting index 2
	 * of 5 images shows "3/5".
	 */
	private static int weizi = 1;
	private static int length;
	private String[] infoImages;
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_activity);
		// The caller must supply the "infoImages" array, since its length is read directly; an
		// empty array shows "1/0" with no pages.
		infoImages = getIntent().getStringArrayExtra("infoImages");
		length = infoImages.length;
		currentIndex = getIntent().getIntExtra("position", 0);
		tv_acount = (TextView) findViewById(R.id.tv_acount);
		tv_acount.setText("1/" + length);
		imbtn_head_left = (ImageButton) findViewById(R.id.imbtn_head_left);
		imbtn_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ViewPagerActivity.this.onBackPressed();
				ViewPagerActivity.this.finish();
			}
		});
		views = new ArrayList<View>();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < infoImages.length; i++) {
			PhotoView iv = new PhotoView(this);
			iv.setLayoutParams(mParams);
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(infoImages[i], iv);
			views.add(iv);
		}

		vp = (ViewPager) findViewById(R.id.images_viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		// The listener is attached before the jump below, so that starting on a later page updates
		// the counter through onPageSelected; starting at 0 keeps the initial "1/" text.
		vp.setOnPageChangeListener(this);
		setCurView(currentIndex);
	}

	private void setCurView(int position) {
		// Out-of-range positions are ignored: with 5 images, a requested position of 7 or -1
		// leaves the pager on its current page.
		if (position < 0 || position >= infoImages.length) {
			return;
		}

		vp.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		tv_acount.setText((String.valueOf(arg0 + weizi) + "/" + length));
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view to carry its page index as an Integer tag; that index then
		// passes the same range check.
		int position = (Integer) v.getTag();
		setCurView(position);
	}
}
