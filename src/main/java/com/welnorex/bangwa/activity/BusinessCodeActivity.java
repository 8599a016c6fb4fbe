/*
 * Shows a business's QR code page. onCreate reads businessId, enterpriseName, mainProducts, logo,
 * authenticate and eclient from the intent and fills the name, products, logo and certification
 * views. It then shows the code image in a WebView as a centered image tag. When eclient is 1, it
 * shows the enterprise section and a button that opens the shop page by an ACTION_VIEW intent, and
 * it requests the code URL without act=detail. Any other eclient value adds act=detail to that
 * URL.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;

public class BusinessCodeActivity extends Activity {
	
private WebView wv_business_code;
private TextView txt_head_title;
private Button btn_qiyeerweima;
private Button btn_head_left;
private String businessId,enterpriseName,mainProducts,logo,url;
private TextView tvEnterpriseName;
private TextView tvMainProducts;
private int authenticate,eclient;
private ImageView imgLogo;
private TextView  tv_content,tv_erweima;
private LinearLayout ll_renzheng;
private LinearLayout ll_qiyeduan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// String.valueOf takes the raw extra, so an int or a String businessId both work; a
		// missing key gives the text "null".
		businessId = String.valueOf(getIntent().getExtras().get("businessId"));
		enterpriseName = getIntent().getStringExtra("enterpriseName");
		mainProducts = getIntent().getStringExtra("mainProducts");
		logo = getIntent().getStringExtra("logo");
		// Both flags default to 0, which leaves the certification and enterprise sections in their
		// layout state.
		authenticate = getIntent().getIntExtra("authenticate", 0);
		eclient = getIntent().getIntExtra("eclient", 0);
		setContentView(R.layout.business_code_activity);

		 btn_head_left = (Button) this.findViewById(R.id.btn_head_left);
		 txt_head_title = (TextView) this.findViewById(R.id.txt_head_title);
		 wv_business_code = (WebView)findViewById(R.id.wv_business_code);
		 btn_qiyeerweima= (Button)findViewById(R.id.btn_qiyeerweima);
		 tvEnterpriseName =(TextView) findViewById(R.id.tv_enterprise_name);
		 tvMainProducts =(TextView) findViewById(R.id.tv_main_products);
		 imgLogo =(ImageView) findViewById(R.id.company_logo);
		 ll_renzheng = (LinearLayout)findViewById(R.id.ll_renzheng);
		 ll_qiyeduan = (LinearLayout)findViewById(R.id.ll_qiyeduan);
		 tv_erweima=(TextView) findViewById(R.id.tv_erweima);
		 tv_content=(TextView) findViewById(R.id.tv_content);
		 txt_head_title.setText("二维码");
		 tvEnterpriseName.setText(enterpriseName);//企业名称
		 tvMainProducts.setText("主营产品:"+mainProducts);//主营产品
		 if(!StringUtils.isEmpty(logo)){
			 BaseApplication.getInstance().getImageWorker().loadBitmap(logo,imgLogo);
		 }
		 if(authenticate == 1){
			 ll_renzheng.setVisibility(View.VISIBLE);//认证图标
		 }
		 if(eclient == 1){
			 ll_qiyeduan.setVisibility(View.VISIBLE);
			 btn_qiyeerweima.setVisibility(View.VISIBLE);
			 
			 btn_qiyeerweima.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_VIEW hands the shop link to whatever app handles http links.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/d/b.php?business_id="+businessId)); 
					startActivity(intent); 
				}
			 });
			 url = "http://shop.example/api/business_code.php?id="+businessId;//企业端得url
			 LogUtil.e(url);
		 }else{
			 url = "http://shop.example/api/business_code.php?id="+businessId+"&act=detail";
			 LogUtil.e(url);
		 }
		 
		 
		 btn_head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				// finish follows onBackPressed to close this screen.
				finish();
				
			}
		});
		
		 StringBuilder sb = new StringBuilder();
		 // Wrapping the URL in a centered img tag makes the WebView display just the code image.
		 sb.append("<center><img src='"+url+"'></center>");
		 wv_business_code.loadDataWithBaseURL(url,sb.toString(), "text/html", "utf-8", null);
		
		 WebSettings settings = wv_business_code.getSettings();
		 settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		 // This call replaces the SINGLE_COLUMN setting from the line above, so NORMAL is the
		 // layout that applies.
		 settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		 // Cached content is used when present, and the network only otherwise.
		 settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

}
