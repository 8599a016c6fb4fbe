/*
 * Shows a product's code image. It reads productId from the intent extras, builds an image address
 * from it, and loads a small HTML page with that image centered into a WebView. The header's left
 * button leaves the screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;

/***
 * 供货商商品二维码展示界面
 * 
 */
public class ProductCodeActivity extends Activity {
	private Button btn_head_left;
	private TextView txt_head_title;
	private WebView wv_product_code;
	private ImageView img_image;
	private TextView tv_name;
	private TextView tv_itemNum;
	private TextView tv_content;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// String.valueOf accepts whatever type the caller stored under productId, such as a number
		// or text, and turns it into the id used in the address.
		productId = String.valueOf(getIntent().getExtras().get("productId"));
		setContentView(R.layout.product_code_activity);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		wv_product_code = (WebView) findViewById(R.id.wv_product_code);
		img_image = (ImageView) findViewById(R.id.img_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_itemNum = (TextView) findViewById(R.id.tv_itemNum);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText("扫一扫查看详情");
		btn_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				finish();
			}
		});
		String url = "http://app.goods.example/api/product_code.php?id=" + productId;
		// The page is wrapped in HTML so the image can be centered, and the image address is also
		// used as the base URL.
		String sss = "<center><img src='" + url + "'></center>";
		wv_product_code.loadDataWithBaseURL(url, sss, "text/html", "utf-8", null);
		WebSettings webSettings = wv_product_code.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// This later call replaces SINGLE_COLUMN, so NORMAL is the layout that applies.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Uses a cached copy whenever one exists, even if it is stale, and goes to the network
		// only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}
}
