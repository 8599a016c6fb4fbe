/*
 * Inflates the image detail layout and wires its back image button so that a click on it runs the
 * standard back handling and closes the screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ImageCheckAdapter;

public class ImageDetailActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private ImageButton imbt_back;
	private ImageCheckAdapter imageDetailAdapter;
	private int listIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedetail);
		
		imbt_back = (ImageButton)findViewById(R.id.imbt_back);
		imbt_back.setOnClickListener(this);
		
		imageDetailAdapter = new ImageCheckAdapter(null,null);
		
		
	}

	@Override
	public void onClick(View arg0) {
		// Registered only on imbt_back, so the clicked view is not inspected.
		this.onBackPressed();

	}

}
