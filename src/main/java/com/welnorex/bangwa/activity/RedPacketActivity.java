/*
 * Shows red packets in four tabs inside a FragmentTabHost, one fragment class per tab. initView
 * adds each tab with a tag and indicator equal to its index. A RadioGroup then drives tab
 * switching by mapping each of four radio button ids to an index from 0 to 3.
 */
package com.welnorex.bangwa.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.welnorex.bangwa.R;

/**
 * 红包类
 *
 */
public class RedPacketActivity extends FragmentActivity {

	private static FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private static RadioButton tab_rb_1, tab_rb_2, tab_rb_3, tab_rb_4;

	public static Handler mHandler;
	private RadioGroup mTabRg;
	/**
	 * Read together with mTabTagArray: position i gives both the fragment and its tag, so both
	 * arrays need the same order and at least as many tags as fragments.
	 */
	private Class fragmentArray[] = { AllRedFragment.class,
			CanRedment.class, PastRedFragment.class, AlreadyUseRedFragment.class };
	public static boolean isOnScreen = false;

	private int mTabTagArray[] = { 0, 1, 2, 3 };
	private int vId = 0;
	private ImageButton imbt_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		initView();
	}

	/**
	 * 加载view
	 */
	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab; the tab fragments are placed in the redtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.redtabcontent);
		// The loop count comes from fragmentArray, so adding a fragment also needs a matching tag
		// and a matching radio case.
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(
					mTabTagArray[i] + "").setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		layoutInflater = LayoutInflater.from(this);
		mTabRg = (RadioGroup) findViewById(R.id.tab_red_menu);
		tab_rb_1 = (RadioButton) findViewById(R.id.tab_rb_1);
		tab_rb_2 = (RadioButton) findViewById(R.id.tab_rb_2);
		tab_rb_3 = (RadioButton) findViewById(R.id.tab_rb_3);
		tab_rb_4 = (RadioButton) findViewById(R.id.tab_rb_4);
		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		
		imbt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				RedPacketActivity.this.finish();
			}
		});
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_1:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.tab_rb_2:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.tab_rb_3:
					mTabHost.setCurrentTab(2);
					break;
				case R.id.tab_rb_4:
					mTabHost.setCurrentTab(3);
					break;

				default:
					break;
				}
				// Records the last checked radio id, including ids with no tab mapping.
				vId = checkedId;
			}
		});
		// Set to the button for tab 0, the first tab added.
		vId = R.id.tab_rb_1;
	}
}
