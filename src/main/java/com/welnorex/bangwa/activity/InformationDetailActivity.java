/*
 * Shows one information item fetched by its id. onCreate reads the "id" extra, sets it on
 * InformationDetailApi and runs the request through ApiClient. Only when the reply parses as a
 * successful BaseModel with a non-null result does init inflate the detail layout and fill it. An
 * exception or an error reply closes the screen, while a reply with success false only shows its
 * error_msg.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.InformationDetailApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.InformationMessageModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

public class InformationDetailActivity extends Activity {

	private TextView txt_head_title, tv_title, tv_addtime, tv_source;
	private WebView tv_content;
	private InformationMessageModel info;
	private InformationDetailApi api;
	private ApiClient client;
	private Button btn_head_left;
	private int id;
	private ImageView img_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "行业详情", this,
				"InformationDetailActivity");
		// The launching intent must carry extras with an int under "id".
		id = getIntent().getExtras().getInt("id");
		// 初始化
		client = new ApiClient(InformationDetailActivity.this);
		api = new InformationDetailApi();
		api.setId(id);
		client.api(api, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception error) {
				LogUtil.ErrorLog(error);
				finish();
			}

			@Override
			public void onError(String errorMsg) {
				LogUtil.Log(errorMsg);
				ToastUtils.showShortToast(InformationDetailActivity.this, errorMsg);
				finish();
			}

			@Override
			public void onComplete(String content) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<InformationMessageModel>>() {
				}.getType();
				BaseModel<InformationMessageModel> base = gson.fromJson(content,
						type);
				// If success is true but result is null, nothing is drawn and the detail layout is
				// never set.
				if (base.success) {
					if (base.result != null) {
						info = base.result;
						init();
					}
				} else {
					ToastUtils.showShortToast(InformationDetailActivity.this,
							base.error_msg);
				}

			}
		}, true);
	}

	private void init() {
		// The detail layout is set only here, after the data arrives, so every findViewById call
		// must stay after this line.
		setContentView(R.layout.information_detail_activity);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_content = (WebView) findViewById(R.id.tv_content);
		img_image = (ImageView) findViewById(R.id.img_image);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		// Each field is filled only when non-empty; missing fields keep whatever the layout
		// defines.
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.image, img_image);

		}
		txt_head_title.setText("行业详情");
		if (!StringUtils.isEmpty(info.title)) {
			tv_title.setText(info.title);
		}
		if (!StringUtils.isEmpty(info.addtime)) {
			tv_addtime.setText(info.addtime);
		}
		if (!StringUtils.isEmpty(info.source)) {
			tv_source.setText("来源：" + info.source);
		}
		if (!StringUtils.isEmpty(info.content)) {
			// The content is an HTML string loaded with a null base URL, so the page is rendered
			// from the string itself rather than loaded from an address.
			tv_content.loadDataWithBaseURL(null, info.content, "text/html",
					"utf-8", null);
			tv_content.setWebChromeClient(new WebChromeClient());

		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				finish();
				break;
			}
		}
	};
}
