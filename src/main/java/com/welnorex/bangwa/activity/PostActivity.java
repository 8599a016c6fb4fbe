/*
 * Shows a shipping-terms page: onCreate wires the back button, reads the "express_description"
 * HTML fragment from the launching Intent, then init() wraps it in a styled page and loads it into
 * the WebView.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnorex.bangwa.R;

public class PostActivity extends Activity {
	
	private ImageButton imbt_back;
	private TextView tv_title;
	private WebView wv_graphic;
	private String express_description;
	
	/**
	 * Only the back button's id is handled, and it behaves like the system back key; any other id
	 * does nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbt_back:
				PostActivity.this.onBackPressed();
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphic_activity);
		
		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品包邮说明");
		imbt_back.setOnClickListener(onClick);
		wv_graphic = (WebView) findViewById(R.id.wv_graphic);
		// Must be read before init(), because init() concatenates this value into the page; if the
		// extra is absent, Java string concatenation inserts the literal text "null" into the
		// body.
		express_description = getIntent().getStringExtra("express_description");
		
		init();
	}
	
	
	private void init() {
		
		// The CSS stretches every image to the WebView width with proportional height and centres
		// paragraphs and divs, so the fragment fits the screen without horizontal scrolling.
		String data = "<html> \n"
				+ "<head> \n"
				+ "<style type=\"text/css\"> \n"
				+ "img{width:100% !important;height:auto !important;text-align:center;} \n"
				+ "p{margin:0 auto;padding:0 auto;} \n"
				+ "p{text-align:center;} \n"
				+ "div{text-align:center;} \n" 
				+ "</style> \n"
				+ "</head> \n" 
				+ "<body> \n"
				+ express_description
				+ "</body> \n" 
				+ "</html>";
		wv_graphic.getSettings();
		wv_graphic.getSettings().setJavaScriptEnabled(true);
		// A null base URL and the "utf-8" encoding load the assembled string directly, so the
		// Chinese text and the markup are decoded as UTF-8.
		wv_graphic.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
