/*
 * Shown when network loading fails. It shows a title passed in the intent and closes itself once a
 * connection is available. Leaving through the header back button or the back key also destroys
 * the activity named by the DESTROY_ACTIVITY_NAME extra, using ActiviityManagerUtil. goRefresh and
 * the check in onResume close only this screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.utils.ActiviityManagerUtil;
import com.welnorex.bangwa.utils.CheckNetUtil;

/**
 * 网络加载失败
 */
public class LoadingFailedActivity extends Activity {

	/**
	 * Also used as the intent extra key for the title text.
	 */
	public static final String TAG = LoadingFailedActivity.class
			.getSimpleName();
	public static final String DESTROY_ACTIVITY_NAMA = "DESTROY_ACTIVITY_NAME";

	private TextView txt_head_title;

	private String getIntentTitle;

	//返回退出得Activity
	private String getActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_failed_layout);
		getIntentTitle = getIntent().getStringExtra(TAG);
		// Null if the extra is absent, and passed unchanged to destoryActivity.
		getActivityName = getIntent().getStringExtra(DESTROY_ACTIVITY_NAMA);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText(getIntentTitle);

		findViewById(R.id.btn_head_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActiviityManagerUtil.destoryActivity(getActivityName);
						finish();
					}
				});

	}

	/**
	 * 跳转网络设置
	 * 
	 * @param v
	 */
	public void goSetting(View v) {
		// Settings open only while offline; while online, a tap does nothing.
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			Intent wifiSettingsIntent = new Intent(
					Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(wifiSettingsIntent);
		}
	}

	/**
	 * 重新拉取数据
	 * 
	 * @param v
	 */
	public void goRefresh(View v) {
		// Closes only when online; while offline, a tap does nothing.
		if (CheckNetUtil.isNetworkAvailable(this)) {
			// 销毁当前Activity
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so coming back from settings with a connection closes this
		// screen without destroying the named activity.
		if (CheckNetUtil.isNetworkAvailable(this)) {
			// 销毁当前Activity
			finish();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key, like the header button, also destroys the named activity; false is
		// returned for every key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ActiviityManagerUtil.destoryActivity(getActivityName);
			finish();
		}
		return false;
	}
}
