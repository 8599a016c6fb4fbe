/*
 * Loads one system message by the integer id passed in the starting intent and shows its title,
 * time and HTML body. The request is sent from onCreate, and only a successful response with a
 * non-null result calls init. init is also where the layout is set, so the screen's views exist
 * only after a good load. Errors and exceptions only show a toast.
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
import com.welnorex.bangwa.api.SystemInfoDetailApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.SystemMessageModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

public class NoticeDetailActivity extends Activity {

	private ApiClient client;
	private SystemInfoDetailApi api;
	private SystemMessageModel info;
	private Integer id;
	private WebView tv_content;
	private ImageView img_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "消息详情", NoticeDetailActivity.this,
				"NoticeDetailActivity");
		// The caller starts this activity with an int extra named "id"; getInt returns 0 when that
		// key is absent.
		id = getIntent().getExtras().getInt("id");
		client = new ApiClient(this);
		api = new SystemInfoDetailApi();
		api.setId(id);
		client.api(api, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
				ToastUtils.showShortToast(NoticeDetailActivity.this, "加载失败");
			}

			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				// Shows the server's error text when there is one, and a generic failure message
				// otherwise.
				ToastUtils.showShortToast(NoticeDetailActivity.this,
						StringUtils.isEmpty(error) ? "加载失败" : error);
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<SystemMessageModel>>() {
				}.getType();
				BaseModel<SystemMessageModel> base = gson.fromJson(jsonStr,
						type);
				// A failed response shows error_msg; a successful response with a null result
				// changes nothing.
				if (base.success) {
					if (base.result != null) {
						info = base.result;
						init();
					}
				} else {
					ToastUtils.showShortToast(NoticeDetailActivity.this,
							base.error_msg);
				}
			}

		}, true);
	}

	private void init() {
		// The layout is set here rather than in onCreate, so every findViewById below depends on
		// the load having succeeded.
		setContentView(R.layout.information_detail_activity);
		img_image = (ImageView) findViewById(R.id.img_image);
		img_image.setVisibility(View.GONE);
		TextView txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("消息详情");
		Button btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		tv_content = (WebView) this.findViewById(R.id.tv_content);

		// Each field is filled only when it is non-empty, so an empty value leaves the layout's
		// own text in place.
		if (!StringUtils.isEmpty(info.title)) {
			TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
			tv_title.setText(info.title);
		}
		if (!StringUtils.isEmpty(info.addTime)) {
			TextView tv_addtime = (TextView) this.findViewById(R.id.tv_addtime);
			tv_addtime.setText(info.addTime);
		}
		if (!StringUtils.isEmpty(info.content)) {
			// The body is wrapped in a page whose style stretches images to full width with
			// proportional height and centres div content, so the server's HTML fits the screen
			// width.
			String expand = "<html> \n"
					+ "<head> \n"
					+ "<style type=\"text/css\"> \n"
					+ "img{width:100%;height:auto;text-align:center;} \n"
					+ "p{margin:0 auto;padding:0 auto;} \n"
					+ "div{text-align:center;} \n"
					+ "</style> \n"
					+ "</head> \n"
					+ "<body> \n"
					+ info.content + "</body> \n" + "</html>";

			tv_content.loadDataWithBaseURL(null, expand, "text/html", "utf-8",
					null);
			tv_content.setWebChromeClient(new WebChromeClient());
		}

	}

	/**
	 * Only the back button is wired to this listener; any other id falls to default and does
	 * nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击"返回"按钮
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
