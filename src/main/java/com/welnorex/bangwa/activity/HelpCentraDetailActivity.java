/*
 * Shows one help entry. The title passed by the caller appears at once, then CentraHelpDetailApi
 * is called with the passed hid. On success the returned title replaces the passed one and the
 * returned HTML content is rendered in the WebView. A failed response only shows its error_msg as
 * a toast and leaves the passed title in place.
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
import com.welnorex.bangwa.api.CentraHelpDetailApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.CentraHelpDetailModel;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

/**
 * 帮助详情: shows the answer of the help entry whose hid the list passed in.
 */
public class HelpCentraDetailActivity extends Activity {
	private WebView wv_graphic;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcentra_detail_activity);
		((ImageButton) findViewById(R.id.imbt_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		wv_graphic = (WebView) findViewById(R.id.wv_graphic);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The passed title fills the header while the request is in flight, so the screen has a
		// heading even if the request is slow or comes back unsuccessful.
		tv_title.setText(getIntent().getStringExtra("title"));
		new ApiClient(this).api(new CentraHelpDetailApi(getIntent().getStringExtra("hid")), new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<CentraHelpDetailModel>>() {
				}.getType();
				BaseModel<CentraHelpDetailModel> base = new Gson().fromJson(jsonStr, type);
				if (base.success && base.result != null) {
					tv_title.setText(base.result.title);
					// The content is HTML text, not a URL, so it is loaded as data with a null
					// base URL and utf-8 encoding.
					wv_graphic.loadDataWithBaseURL(null, base.result.content, "text/html", "utf-8", null);
				} else {
					ToastUtils.showShortToast(HelpCentraDetailActivity.this, base.error_msg);
				}
			}
		}, true);
	}
}
