/*
 * Lists the logged-in user's saved addresses in a single-column grid and lets the user add an
 * address or pick one. Data is fetched by coop on every onResume, so returning from
 * AddAddressActivity reloads it, and again whenever an "action.refreshFriend" broadcast arrives.
 * An ACTION_SELECT_ADDRESS_FINISH broadcast carries the chosen address fields, which are copied
 * into a result intent before the activity finishes with RESULT_OK. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it reacts only while this activity exists.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.MyaddressAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.MyAddressApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyAddressModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

// 我的地址
public class MyAddressActivity extends Activity {

	/**
	 * Public so that senders can use the same action string. Receiving it ends this screen with
	 * the chosen address as its result.
	 */
	public static final String ACTION_SELECT_ADDRESS_FINISH = "action.selectAddressFriend";
	private Button btn_head_left; // 左上角返回按钮
	private TextView txt_head_title; // title
	private UserModel userInfo; // 用户
	private Button btn_head_right; // 按钮
	private GridView gv_scenelist; // 列表
	/**
	 * Taken from the "tag" extra; it decides which mode value loaddata passes to MyaddressAdapter.
	 * If the extra is missing, tag is null and loaddata throws inside the try block in onComplete,
	 * so the exception is only printed and the grid gets no adapter.
	 */
	private String tag;
	private ApiClient client;
	private MyAddressApi myAddressApi;

	private ArrayList<MyAddressModel> myAddressModels;
	private MyaddressAdapter myaddressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address);
		CheckNetUtil.goLoadingFailed(this, "我的地址", this, "MyAddressActivity");
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshFriend");
		intentFilter.addAction(ACTION_SELECT_ADDRESS_FINISH);
		// Paired with unregisterReceiver in onDestroy, so broadcasts trigger a reload or a
		// selection for as long as the screen lives.
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// 初始化
		userInfo = BaseApplication.getInstance().getLoginUser();
		tag = getIntent().getStringExtra("tag");
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left.setOnClickListener(onClick);
		txt_head_title.setText("我的地址");
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("新增");
		btn_head_right.setOnClickListener(onClick);
		gv_scenelist = (GridView) findViewById(R.id.gv_scenelist);

		myAddressModels = new ArrayList<MyAddressModel>();
		client = new ApiClient(this);
		myAddressApi = new MyAddressApi();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading here instead of in onCreate also refreshes the grid after returning from
		// AddAddressActivity.
		coop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * 广播
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if (actionString.equals("action.refreshFriend")) {
				// 刷新广播
				coop();
			} else if (actionString.equals(ACTION_SELECT_ADDRESS_FINISH)) {
				// Used as result data through setResult, so the activity that started this one
				// reads address, name, tel and addid from it. addid defaults to 0 when absent.
				Intent mIntent = new Intent(MyAddressActivity.this, OrderAffirmActivity.class);
				mIntent.putExtra("address", intent.getStringExtra("address"));
				mIntent.putExtra("name", intent.getStringExtra("name"));
				mIntent.putExtra("tel", intent.getStringExtra("tel"));
				mIntent.putExtra("addid", intent.getIntExtra("addid", 0));
				endAtSelectAddress(mIntent);
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				break;
			case R.id.btn_head_right:
				// 新增
				Intent intent = new Intent(MyAddressActivity.this,
						AddAddressActivity.class);
				startActivity(intent);

				break;
			}
		}
	};

	/**
	 * 选择地址完成后的结果返回
	 */
	private void endAtSelectAddress(Intent mIntent) {
		// The starting activity receives RESULT_OK and these extras only if it used
		// startActivityForResult.
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	private void coop() {
		// Asks for this user's addresses; the success path replaces myAddressModels with the
		// server's list.
		myAddressApi.setUid(userInfo.uid);
		client.api(myAddressApi, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				Toast.makeText(MyAddressActivity.this, error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				try {
					Gson gson = new Gson();
					BaseModel<ArrayList<MyAddressModel>> baseModel;
					Type type = new TypeToken<BaseModel<ArrayList<MyAddressModel>>>() {
					}.getType();
					baseModel = gson.fromJson(jsonStr, type);
					// A response with success set to false leaves the previous list and grid
					// unchanged and shows nothing.
					if (baseModel.success) {
						myAddressModels = baseModel.result;
						loaddata();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} , true);
	}

	public void loaddata() {
		LogUtil.e("============>" + myAddressModels.size());
		// A tag of "myFragment" picks one MyaddressAdapter mode constant and any other value picks
		// the other; the adapter gives these numbers their meaning.
		if (tag.equals("myFragment")) {
			myaddressAdapter = new MyaddressAdapter(MyAddressActivity.this,
					myAddressModels, 333333);
		} else {
			myaddressAdapter = new MyaddressAdapter(MyAddressActivity.this,
					myAddressModels, 888);
		}
		// One column makes the grid lay its rows out like a vertical list.
		gv_scenelist.setNumColumns(1);
		gv_scenelist.setAdapter(myaddressAdapter);
	}

}
