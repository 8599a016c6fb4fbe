package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorex.bangwa.R;

/**
 * Stand-in for the map renderer (not to be had here): a plain screen that shows the place it is
 * handed, the store's name from the "storeName" extra and its "lat"/"lng" double extras, as text.
 */
public class BaiDuMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		String storeName = getIntent().getStringExtra("storeName");
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		((TextView) findViewById(R.id.txt_head_title)).setText(storeName == null ? "公司位置" : storeName);
		((TextView) findViewById(R.id.tv_map)).setText(lat + "," + lng);
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
