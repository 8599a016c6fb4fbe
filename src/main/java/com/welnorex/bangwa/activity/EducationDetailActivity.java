/*
 * Shows one article, chosen by the int "id" extra, with a title, date, source, header image and
 * HTML body. onCreate sends EducationDetailApi at once and calls init only after a successful
 * reply with a result. init then sets the layout and binds the views, so until then no content
 * view is set. On a transport error or exception the activity logs and finishes, while a reply
 * with success false only shows its error_msg.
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
import com.welnorex.bangwa.api.EducationDetailApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.EducationModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

public class EducationDetailActivity extends Activity {
	private ApiClient client;
	private EducationDetailApi educationDetailApi;
	private EducationModel educationModel;
	private TextView txt_head_title, tv_title, tv_addtime, tv_source;
	private WebView tv_content;
	private ImageView img_image;
	private Button btn_head_left;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "宝典详情", this,
				"EducationDetailActivity");
		// Bundle.getInt returns 0 when the key is absent, so a missing id sends a request for 0.
		id = getIntent().getExtras().getInt("id");
		client = new ApiClient(this);
		educationDetailApi = new EducationDetailApi();
		educationDetailApi.setId(id);
		client.api(educationDetailApi, new ApiListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
				finish();
			}

			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				ToastUtils.showShortToast(EducationDetailActivity.this, error);
				finish();
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<EducationModel>>() {
				}.getType();
				BaseModel<EducationModel> base = gson.fromJson(jsonStr, type);
				if (base.success) {
					if (base.result != null) {
						educationModel = base.result;
						init();
					}
				} else {
					ToastUtils.showShortToast(EducationDetailActivity.this,
							base.error_msg);
				}
			}
		}, true);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The layout is set here rather than in onCreate, so the views exist only once the model
		// is ready; init must not run before educationModel is assigned.
		setContentView(R.layout.information_detail_activity);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_content = (WebView) findViewById(R.id.tv_content);
		img_image = (ImageView) findViewById(R.id.img_image);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		// Each field is written only when non-empty; otherwise the layout's default content stays.
		if (!StringUtils.isEmpty(educationModel.image)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(educationModel.image, img_image);
		}
		txt_head_title.setText("宝典详情");
		if (!StringUtils.isEmpty(educationModel.title))
			tv_title.setText(educationModel.title);
		if (!StringUtils.isEmpty(educationModel.addtime))
			tv_addtime.setText(educationModel.addtime);
		if (!StringUtils.isEmpty(educationModel.source))
			tv_source.setText("来源：" + educationModel.source);
		if (!StringUtils.isEmpty(educationModel.content)) {
			// The body is HTML, loaded with a null base URL as UTF-8 text/html, and the
			// WebChromeClient is attached after the load call.
			tv_content.loadDataWithBaseURL(null, educationModel.content, "text/html", "utf-8",
					null);
			tv_content.setWebChromeClient(new WebChromeClient());

		}
	}

	/**
	 * Bound to the back button in init, because that button is looked up only after the layout is
	 * set.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				finish();
				break;
			default:
				break;
			}
		}
	};
}
