/*
 * Shows the review centre for one order, with its cart items listed in a one-column grid. The
 * order id is read from the launching intent, and the order detail is requested through
 * OrderDetailApi. The request runs in onCreate and again in every onResume, so the first display
 * sends two requests. A successful response stores the detail and its carts, hides four detail
 * sections and binds the carts through OrderCommentAdapter. Tapping a row opens the goods detail
 * screen for that item's product.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.OrderCommentAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.OrderDetailApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyOrderDetailModel;
import com.welnorex.bangwa.model.OrderDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrdersCommentActivity extends Activity{

	/**
	 * Rebuilt on every successful response, so it always wraps the latest carts list.
	 */
	private OrderCommentAdapter adapter;
	private int business;
	private int oid;
	private OrderDetailApi api;
	private UserModel userInfo;
	private ImageView iv_he;
	private LinearLayout ll_od3;
	private RelativeLayout rl_od4;
	private RelativeLayout rl_orderPrice;
	/**
	 * Starts empty and is replaced by the response's carts list. Grid positions index into it.
	 */
	private ArrayList<OrderDetailModel> orderDetailModels;
	private GridViewForScrollView gv_scenelist;
	private ApiClient client;
	private MyOrderDetailModel myOrderDetailModel;
	private LinearLayout od5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orders_detail_activity);
		CheckNetUtil.goLoadingFailed(this, "评价中心", OrdersCommentActivity.this, OrdersCommentActivity.class.getSimpleName());
		
		this.userInfo = BaseApplication.getInstance().getLoginUser();
		// A missing extra gives 0, which is then sent as the order id.
		oid = getIntent().getIntExtra("oid", 0);
		business = getIntent().getIntExtra("business", 0);
		
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(onClick);
		
		((TextView) findViewById(R.id.txt_head_title)).setText("评价中心");
		
		((Button) findViewById(R.id.btn_storeTel)).setOnClickListener(onClick);
		((Button) findViewById(R.id.btn_navigation)).setOnClickListener(onClick);

		gv_scenelist = (GridViewForScrollView) findViewById(R.id.gv_scenelist);
		gv_scenelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		iv_he = (ImageView) findViewById(R.id.he);
		
		ll_od3 = (LinearLayout) findViewById(R.id.od3);
		
		rl_od4 = (RelativeLayout) findViewById(R.id.rl_od4);
		rl_orderPrice = (RelativeLayout) findViewById(R.id.rl_orderPrice);
		
		orderDetailModels = new ArrayList<OrderDetailModel>();
		
		gv_scenelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This lookup is valid because orderDetailModels is the same list that was last
				// passed to the adapter.
				OrderDetailModel selectItem = orderDetailModels.get(position);
				Intent intent = new Intent(OrdersCommentActivity.this,B2CGoodsDetaliActivity.class);
				intent.putExtra("id", selectItem.productId);
				// The detail screen gets the item's table_type plus one; for example, 0 is sent as
				// 1.
				intent.putExtra("table_type", selectItem.table_type+1);
				startActivity(intent);
			}
		});
		
		coop();
	}

	/**
	 * Runs only after a successful parse. It hides the image, the od3 block, the od4 row and the
	 * price row before loaddata rebinds the grid.
	 */
	private void intn() {
		this.iv_he.setVisibility(View.GONE);
		this.ll_od3.setVisibility(View.GONE);
		this.rl_od4.setVisibility(View.GONE);
		this.rl_orderPrice.setVisibility(View.GONE);
		loaddata();
	}
	
	private void coop(){
		client = new ApiClient(this);
		api = new OrderDetailApi();
		api.setOid(oid);
		api.setUid(userInfo.uid);
		// User type 32 is sent to the server as 64. Every other type, such as 16, is sent
		// unchanged.
		if(userInfo.type == 32)
		{
			api.setType(64);
		}else
		{
			api.setType(userInfo.type);
		}
		client.api(api, new ApiListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}
			
			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				Toast.makeText(OrdersCommentActivity.this, error, Toast.LENGTH_SHORT).show();
			}
			
			
			@Override
			public void onComplete(String jsonStr) {
				try
				{
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<MyOrderDetailModel>>(){}.getType();
					BaseModel<MyOrderDetailModel> base = gson.fromJson(jsonStr, type);

					// If success is false, the screen is left as it was and no message is shown. A
					// parse failure is printed and reported with a short message.
					if(base.success)
					{
						// Both fields must be set before intn, because loaddata hands both to the
						// adapter.
						myOrderDetailModel = base.result;
						orderDetailModels = base.result.carts;
						intn();
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(OrdersCommentActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, true);
	}

	/**
	 * Creates a new adapter each time instead of updating the old one, and forces a single column.
	 */
	public void loaddata() {
		LogUtil.e("============>"+orderDetailModels.size()+"");
		adapter = new OrderCommentAdapter(this, orderDetailModels, myOrderDetailModel);
		gv_scenelist.setNumColumns(1);
		gv_scenelist.setAdapter(adapter);
	}

	public void onResume() {
		super.onResume();
		// Because of this call the order is fetched again whenever the screen comes back to the
		// foreground.
		coop();
	};
	
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back button has a case. Clicks on the two other buttons registered in
			// onCreate reach default and do nothing.
			switch (v.getId()) {
			case R.id.btn_head_left:
				OrdersCommentActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

}
