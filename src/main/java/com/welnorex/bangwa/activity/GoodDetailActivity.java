/*
 * Shows a short product preview (price, name and first image) for the id and table type passed in
 * the launching intent. The data is fetched once from ProductDetailApi when the screen is created.
 * The cancel button closes the screen. The other button opens B2CGoodsDetaliActivity with the same
 * id and table type, then closes this screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductDetailApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.lang.reflect.Type;

public class GoodDetailActivity extends Activity implements View.OnClickListener {
	private TextView tv_price;
	private TextView tv_title;
	private ImageView iv_img;
	private int id;
	private int tableType;
	private ApiClient client;
	private ProductDetailApi api;
	private ProductDetailModel productDetailModel;
	private LinearLayout ll_good_detail;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_layout);
		ll_good_detail = (LinearLayout) findViewById(R.id.ll_good_detail);
		client = new ApiClient(this);
		api = new ProductDetailApi();
		productDetailModel = new ProductDetailModel();
		// Both extras default to 0 when absent.
		id = getIntent().getExtras().getInt("id", 0);
		tableType = getIntent().getExtras().getInt("table_type", 0);
		tv_title = (TextView) findViewById(R.id.tv_good_title);
		tv_price = (TextView) findViewById(R.id.tv_good_price);
		iv_img = (ImageView) findViewById(R.id.iv_good_img);
		findViewById(R.id.tv_go_to_good_detail).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		loadProduct();
	}
	private void loadProduct(){
			api.setId(id);
			// The request table type is normalised: 2 stays 2, and every other value, including
			// the default 0, becomes 1.
			if(tableType==2){
				api.setTable_type(2);
			}else{
				api.setTable_type(1);
			}
			client.api(api, new ApiListener() {
				@Override
				public void onComplete(String jsonStr) {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<ProductDetailModel>>() {
					}.getType();
					BaseModel<ProductDetailModel> base = gson.fromJson(jsonStr, type);
					// A failed or empty response closes the preview instead of leaving its fields
					// blank.
					if (base.success && base.result!=null) {
						productDetailModel = base.result;
						// The price goes through StringUtils.decimal and gets a yuan sign in front
						// of it.
						tv_price.setText("¥"+StringUtils.decimal(productDetailModel.price));
						tv_title.setText(productDetailModel.name);
						// Only the first image URL is loaded; a null or empty image list leaves
						// the ImageView as laid out.
						if (productDetailModel.images != null && !productDetailModel.images.isEmpty()) {
							BaseApplication.getInstance().getImageWorker().loadBitmap(productDetailModel.images.get(0), iv_img);
						}
					}else{
						GoodDetailActivity.this.finish();
					}
				}
			},true);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_cancel:
				GoodDetailActivity.this.finish();
				break;
			case R.id.tv_go_to_good_detail:
				Intent intent = new Intent(GoodDetailActivity.this,B2CGoodsDetaliActivity.class);
				intent.putExtra("id", id);
				// The raw tableType extra is forwarded, not the normalised value that was sent to
				// the API.
				intent.putExtra("table_type", tableType);
				startActivity(intent);
				GoodDetailActivity.this.finish();
				break;
			}
	}

}
