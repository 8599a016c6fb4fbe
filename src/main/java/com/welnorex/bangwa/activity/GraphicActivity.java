/*
 * Displays a product's HTML description in a WebView. onCreate reads the productId and tableType
 * extras and calls loadData, which requests GraphicApi behind a progress dialog. On success the
 * response's ProductDetailModel replaces detailModel, and init wraps its description in a small
 * HTML page. Each listener path that runs after onStart closes the dialog again.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.GraphicApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

public class GraphicActivity extends Activity {
	private WebView wv_graphic;
	private GraphicApi api;
	private int tableType;
	private int productId;
	private ProductDetailModel detailModel;
	private ImageButton imbt_back;
	private ApiClient apiClient;

	/**
	 * Only the back button is handled, and it acts like the system back key.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbt_back:
				GraphicActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphic_activity);
		productId = getIntent().getIntExtra("productId", 0);
		tableType = getIntent().getIntExtra("tableType", 0);
		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		imbt_back.setOnClickListener(onClick);
		wv_graphic = (WebView) findViewById(R.id.wv_graphic);
		api = new GraphicApi();
		detailModel = new ProductDetailModel();
		apiClient = new ApiClient(this);
		loadData();
	}

	private void init() {
		// The inline style stretches every img to the WebView's width with proportional height, so
		// description images fit the screen. It also centres paragraphs and divs and removes
		// paragraph margins. The description is concatenated into the body as it stands.
		String css = "<html> \n<head> \n"
				+ "<style type=\"text/css\"> \n"
				+ "img{width:100% !important;height:auto !important;text-align:center;} \n"
				+ "p{margin:0 auto;padding:0 auto;} \n"
				+ "p{text-align:center;} \n"
				+ "div{text-align:center;} \n"
				+ "</style> \n"
				+ "</head> \n"
				+ "<body> \n" + detailModel.description + "</body> \n" + "</html>";
		wv_graphic.getSettings();
		wv_graphic.getSettings().setJavaScriptEnabled(true); // 设置是否支持js
		// With a null base URL the page has no base for resolving relative paths; the markup is
		// read as UTF-8 text/html.
		wv_graphic.loadDataWithBaseURL(null, css, "text/html", "utf-8", null);
	}

	private void loadData() {
		api.setProductId(productId);
		// This mapping differs from GoodDetailActivity: 2 becomes 1, and any other value,
		// including the default 0, becomes 0.
		if(tableType == 2){
			api.setTable_type(1);
		}else{
			api.setTable_type(0);
		}
		apiClient.api(api, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openMyDialog(GraphicActivity.this, "正在加载中...");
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
				Type type = new TypeToken<BaseModel<ProductDetailModel>>() {
				}.getType();
				BaseModel<ProductDetailModel> base = gson.fromJson(jsonStr, type);
				// A success without a result leaves the WebView empty; a failure shows the
				// server's error_msg as a short toast.
				if (base.success) {
					if (base.result != null) {
						detailModel = base.result;
						init();
					}
				} else {
					ToastUtils.showShortToast(GraphicActivity.this, base.error_msg);
				}
			}
		}, true);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
