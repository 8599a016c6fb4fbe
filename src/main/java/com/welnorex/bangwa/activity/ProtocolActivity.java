/*
 * Fetches one agreement text from the server and shows its title and HTML body. onCreate wires the
 * back button and calls loadData, which requests agreement id 20 behind a loading dialog. On a
 * successful response with a result, protocolModel is replaced and init renders it. Each
 * completion callback closes the dialog opened in onStart.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProtocolApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProtocolModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

public class ProtocolActivity extends Activity {
	private ImageButton imbt_back;
	private ProtocolApi api;
	private ApiClient apiClient;
	private ProtocolModel protocolModel;
	private WebView wv_graphic;
	private TextView tv_title;
	private int id;
	private int productId;
	private int tableType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcentra_detail_activity);
		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		imbt_back.setOnClickListener(onClick);
		wv_graphic = (WebView) findViewById(R.id.wv_graphic);

		tv_title = (TextView) findViewById(R.id.tv_title);
		api = new ProtocolApi();
		apiClient = new ApiClient(this);
		// Empty placeholder until a response arrives; init is called only after it is replaced.
		protocolModel = new ProtocolModel();
		loadData();
	}

	private void init() {
		tv_title.setText(protocolModel.title);
		String dataString = protocolModel.content;
		wv_graphic.getSettings();
		// JavaScript is enabled so scripts in the returned HTML can run.
		wv_graphic.getSettings().setJavaScriptEnabled(true);
		// With a null base URL and history, the content is loaded as UTF-8 HTML.
		wv_graphic.loadDataWithBaseURL(null, dataString, "text/html",
				"utf-8", null);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The id is fixed, so this screen always requests the same agreement.
		api.setAgreeid(20);
		apiClient.api(api, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openMyDialog(ProtocolActivity.this,
						"正在加载中...");
			}

			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeMyDialog();
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeMyDialog();
				LogUtil.Log(error);
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeMyDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ProtocolModel>>() {
				}.getType();
				BaseModel<ProtocolModel> base = gson.fromJson(jsonStr, type);
				// A success with a null result leaves the page blank and shows no message.
				if (base.success) {
					if (base.result != null) {
						protocolModel = base.result;
						init();
					}
				} else {
					// When success is false, the server's error_msg is shown.
					ToastUtils.showShortToast(ProtocolActivity.this,
							base.error_msg);
				}
			}
		}, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back button is registered with this listener.
			case R.id.imbt_back:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
}
