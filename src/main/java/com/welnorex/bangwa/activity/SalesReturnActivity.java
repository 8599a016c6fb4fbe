/*
 * Screen for applying to return or exchange one order line, built from order and product extras in
 * the launching intent. Unless return_status is "3", it first asks the server (act "query" by
 * cart2_id) whether a return already exists. If one does, the screen turns read-only and shows the
 * stored reason and three thumbnails, each opening SalesReturnCheckActivity. Otherwise the user
 * picks three photos through SelectPhotoActivity; onActivityResult stores their paths in picPath1
 * to picPath3. The submit button reads those paths and posts everything as a multipart request
 * with act "add".
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.SalesReturnApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.SalesReturnModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.PictureUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.window.UpImgWindow;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 申请退、换货Activity
 * 
 *
 *
 */
public class SalesReturnActivity extends Activity{
	private ImageButton imbt_back;
	private TextView price;
	private TextView tv_hao;
	private TextView tv_product_name;
	private TextView bt_right;
	private EditText et_reason;
	private ImageView add_image1;
	private ImageView add_image2;
	private ImageView add_image3;
	private SalesReturnApi salesReturnApi;
	private SalesReturnModel salesReturnModel;
	private ApiClient apiClient;
	private UpImgWindow window;
	/**
	 * These are local file paths returned by SelectPhotoActivity for the three picture slots, null
	 * until a photo is picked. Submit refuses to send until all three are set.
	 */
	private String picPath1;
	private String picPath2;
	private String picPath3;
	private String orderNumber;
	private String productName;
	/**
	 * The price is shown as "价格:￥" plus String.valueOf, so 12.5f displays as "价格:￥12.5" and 12f as
	 * "价格:￥12.0".
	 */
	private float productPrice;
	/**
	 * cart2_id identifies the order line both for the query and for the submission.
	 */
	private int cart2_id;
	private int product_id;
	private String Image;
	private int table_type;
	private int uid;
	private int type;
	private String reason;
	private ImageView im_product_logo;
	/**
	 * Read as a String extra; the value "3" skips the server lookup in onCreate.
	 */
	private String return_status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_returns_activity);
		
		// Every value here is read from the launching intent, so that intent must carry an extras
		// bundle.
		uid = getIntent().getExtras().getInt("uid");
		type = getIntent().getExtras().getInt("type");
		cart2_id = getIntent().getExtras().getInt("cart2_id");
		product_id = getIntent().getExtras().getInt("product_id");
		table_type = getIntent().getExtras().getInt("table_type");
		Image = getIntent().getExtras().getString("Image");
		orderNumber = getIntent().getExtras().getString("number");
		productName = getIntent().getExtras().getString("product_name");
		productPrice = getIntent().getExtras().getFloat("price");
		return_status = getIntent().getExtras().getString("return_status");
		salesReturnModel = new SalesReturnModel();
		// init must run before inquire, because the query callback reuses the add_image views and
		// clickListener that init assigns.
		init();	
		// When return_status is "3", nothing is queried and the screen stays editable. Any other
		// value, including null, triggers the lookup.
		if("3".equals(return_status)){
			
		}else{
			inquire();
		}
	}
	
	/**
	 * 初始化
	 * 
	 */
	private void init(){
		bt_right = (TextView)findViewById(R.id.bt_right);//发送按钮
		bt_right.setOnClickListener(clickListener);
		et_reason = (EditText)findViewById(R.id.et_reason);//理由
		price=(TextView)findViewById(R.id.tv_price);//价格
		price.setText("价格:￥"+String.valueOf(productPrice));
		tv_hao=(TextView)findViewById(R.id.order_number);//订单号
		tv_product_name = (TextView)findViewById(R.id.tv_product_name);//商品名字
		tv_product_name.setText(productName);
		imbt_back=(ImageButton)findViewById(R.id.imbt_back);//返回
		imbt_back.setOnClickListener(clickListener);
		im_product_logo = (ImageView)findViewById(R.id.im_product_logo);//商品图片
		tv_hao.setText(orderNumber);
		
		if(!StringUtils.isEmpty(Image)){
			BaseApplication.getInstance().getImageWorker().loadBitmap(Image, im_product_logo);
		}
		
		add_image1 = (ImageView)findViewById(R.id.add_image1);//图片1
		add_image1.setOnClickListener(clickListener);
		add_image2 = (ImageView)findViewById(R.id.add_image2);//图片2
		add_image2.setOnClickListener(clickListener);
		add_image3 = (ImageView)findViewById(R.id.add_image3);//图片3
		add_image3.setOnClickListener(clickListener);
	}
	
	
	/**
	 *服务端查询 
	 * 
	 */
	private void inquire(){
		// The query request carries only act "query" and the cart2_id.
		salesReturnApi = new SalesReturnApi();
		salesReturnApi.setAct("query");
		salesReturnApi.setCart2_id(cart2_id);
		
		apiClient = new ApiClient(this);
		apiClient.api(salesReturnApi, new ApiListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onError(String error) {
				// Query failures are only logged, and the screen remains editable.
				Log.e("TAG", "error");
			}
			
			@Override
			public void onException(Exception e) {
				Log.e("TAG", "e");
			}
			
			@Override
			public void onComplete(String jsonStr) { 
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<SalesReturnModel>>(){}.getType();
				final BaseModel<SalesReturnModel> base = gson.fromJson(jsonStr, type);
				// A non-null result means a return already exists. The screen then becomes
				// read-only: submit is hidden, the reason is filled in and disabled, and the three
				// slots show the stored thumbnails.
				if(base.result!=null){
					// These lookups return the same views init found, and the texts set here
					// repeat the values init already set.
					bt_right = (TextView)findViewById(R.id.bt_right);
					bt_right.setVisibility(View.GONE);
					
					price = (TextView)findViewById(R.id.tv_price);
					price.setText("价格:￥"+String.valueOf(productPrice));
					
					tv_hao = (TextView)findViewById(R.id.order_number);
					tv_product_name = (TextView)findViewById(R.id.tv_product_name);
					tv_product_name.setText(productName);
					
					et_reason = (EditText)findViewById(R.id.et_reason);
					et_reason.setText(base.result.reason);
					et_reason.setEnabled(false);
					
					imbt_back = (ImageButton)findViewById(R.id.imbt_back);
					imbt_back.setOnClickListener(clickListener);
					
					im_product_logo = (ImageView)findViewById(R.id.im_product_logo);//商品图片
					tv_hao.setText(orderNumber);
					if(!StringUtils.isEmpty(Image)){
						BaseApplication.getInstance().getImageWorker().loadBitmap(Image, im_product_logo);
					}
					
					// Thumbnails fill the slots by index 0, 1 and 2. Each slot's listener is
					// replaced, so a tap opens SalesReturnCheckActivity with the middle-size image
					// at the same index instead of the photo picker.
					BaseApplication.getInstance().getImageWorker().loadBitmap(base.result.thumbnail_image_array.get(0), add_image1);
					add_image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent1 = new Intent(SalesReturnActivity.this,SalesReturnCheckActivity.class);
							String photo1 = base.result.middle_thumbnail_image_array.get(0);
							// Each slot uses its own extra key (photocheck1, 2 or 3), and the
							// viewer shows whichever key it receives.
							intent1.putExtra("photocheck1", photo1);
							startActivity(intent1);
						}
					});
					
					BaseApplication.getInstance().getImageWorker().loadBitmap(base.result.thumbnail_image_array.get(1), add_image2);
					add_image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent2 = new Intent(SalesReturnActivity.this,SalesReturnCheckActivity.class);
							String photo2 = base.result.middle_thumbnail_image_array.get(1);
							intent2.putExtra("photocheck2", photo2);
							startActivity(intent2);
						}
					});
					
					BaseApplication.getInstance().getImageWorker().loadBitmap(base.result.thumbnail_image_array.get(2), add_image3);
					add_image3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent3 = new Intent(SalesReturnActivity.this,SalesReturnCheckActivity.class);
							String photo3 = base.result.middle_thumbnail_image_array.get(2);
							intent3.putExtra("photocheck3", photo3);
							startActivity(intent3);
						}
					});
				}
				
			}
		},true);
	}
	
	/**
	 * 控件点击事件Listener
	 * 
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the back button, the submit button and the three picture slots,
			// dispatched on view id.
			switch (v.getId()) { 
				case R.id.imbt_back: 
					SalesReturnActivity.this.onBackPressed();
					break;
				
				case R.id.bt_right://发送按钮
					// All three paths are required; if any is missing a toast is shown and nothing
					// is sent.
					if (picPath1 == null || picPath2 == null || picPath3 == null) {
						ToastUtils.showShortToast(SalesReturnActivity.this, "请先选择三张图片");
						break;
					}
					// This request object only supplies the endpoint URL. The form fields travel
					// as query parameters and the photos as multipart body parts.
					salesReturnApi = new SalesReturnApi();
					RequestParams params = new RequestParams("UTF-8");
					params.addQueryStringParameter("act", "add");//类型
					params.addQueryStringParameter("uid", uid+"");//用户ID
					params.addQueryStringParameter("type", type+"");
					params.addQueryStringParameter("cart2_id", cart2_id+"");
					params.addQueryStringParameter("product_id", product_id+"");
					params.addQueryStringParameter("table_type", table_type+"");
					params.addQueryStringParameter("reason", et_reason.getText().toString());//内容
					
					// Each picture is sent under image[n] with a fixed file name and image/jpg
					// type, whatever the chosen file is called.
					params.addBodyParameter("image[0]", new File(picPath1),"101.jpg", "image/jpg", "UTF-8");
					params.addBodyParameter("image[1]", new File(picPath2),"102.jpg", "image/jpg", "UTF-8");
					params.addBodyParameter("image[2]", new File(picPath3),"103.jpg", "image/jpg", "UTF-8");
					
					HttpUtils http = new HttpUtils();
					// The request goes directly through xUtils HttpUtils rather than ApiClient,
					// and no progress dialog is shown.
					http.send(HttpRequest.HttpMethod.POST,salesReturnApi.getUrl(),params,//发送申请退款请求
							new RequestCallBack<String>(){
						
						@Override
						public void onStart() {
							
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("upload:", "failure: " + msg);
							// After a failure the chosen photos and reason stay in place, so
							// tapping submit again resends them.
							ToastUtils.showShortToast(SalesReturnActivity.this, "提交失败，请重试");
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// isUploading separates progress while sending the request from
							// progress while receiving the reply; both are only logged.
							if (isUploading) {
								Log.d("upload:", current+"");
								
							} else {
								Log.d("reply:", current+"");
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("reply:", responseInfo.result);
							Gson gson = new Gson();
							Type type = new TypeToken<BaseModel<String>>() {
							}.getType();
							BaseModel<String> base = gson.fromJson(responseInfo.result, type);
							// Only a result of "1" closes the screen. The server's error_msg is
							// toasted in every case, either as confirmation or as the reason.
							if(base.result.equals("1")){
								finish();
							}
							ToastUtils.showShortToast(SalesReturnActivity.this, base.error_msg);
						}
					});
					break;
					
				case R.id.add_image1://点击添加图片按钮 
						Intent intent1 = new Intent(SalesReturnActivity.this, SelectPhotoActivity.class);
						// Request codes 500, 501 and 502 tie each picker result back to slot 1, 2
						// or 3 in onActivityResult.
						startActivityForResult(intent1,500);
					
						break;
					
					case R.id.add_image2://点击添加图片按钮
						Intent intent2 = new Intent(SalesReturnActivity.this, SelectPhotoActivity.class);
						startActivityForResult(intent2,501);
					
						break;
					
					case R.id.add_image3://点击添加图片按钮
						Intent intent3 = new Intent(SalesReturnActivity.this, SelectPhotoActivity.class);
						startActivityForResult(intent3,502);
						break;
			
				default:
					break; 
			
			} 
		} 
	};
	
	/**
	 * 弹出上传图片窗口
	 * 
	 * @param imgId
	 *            图片的id
	 */
	private void selectPic(int imgId) {
		if (window == null) {
			window = new UpImgWindow(this);
		}
		// 显示窗口
		window.showAtTop(SalesReturnActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results other than RESULT_OK leave that slot's path and preview as they were.
		if(resultCode == Activity.RESULT_OK && requestCode==500){
			ImageView img = (ImageView) findViewById(R.id.add_image1);
			// The preview is cleared first, so a blank path leaves the slot empty. The path field
			// is still assigned whatever came back.
			img.setImageBitmap(null);
			picPath1 = data.getStringExtra("photo_path");
			
			LogUtil.Log(picPath1);
			if (picPath1 != null && !StringUtils.isBlank(picPath1)) {
				LogUtil.Log(requestCode + "最终选择的图片=" + picPath1);
				// The preview is decoded through PictureUtil.getSmallBitmap, while submit later
				// reads the file at this path.
				Bitmap bm = PictureUtil.getSmallBitmap(picPath1);
				img.setImageBitmap(bm);
			}
			
		}else if(resultCode == Activity.RESULT_OK && requestCode==501){
			ImageView img = (ImageView) findViewById(R.id.add_image2);
			img.setImageBitmap(null);
			picPath2 = data.getStringExtra("photo_path");
			
			LogUtil.Log(picPath2);
			if (picPath2 != null && !StringUtils.isBlank(picPath2)) {
				LogUtil.Log(requestCode + "最终选择的图片=" + picPath2);
				Bitmap bm = PictureUtil.getSmallBitmap(picPath2);
				img.setImageBitmap(bm);
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode==502){
			ImageView img = (ImageView) findViewById(R.id.add_image3);
			img.setImageBitmap(null);
			picPath3 = data.getStringExtra("photo_path");
			
			LogUtil.Log(picPath3);
			if (picPath3 != null && !StringUtils.isBlank(picPath3)) {
				LogUtil.Log(requestCode + "最终选择的图片=" + picPath3);
				Bitmap bm = PictureUtil.getSmallBitmap(picPath3);
				img.setImageBitmap(bm);
			}
		}
		// The superclass call runs for every result, whether handled above or not.
		super.onActivityResult(requestCode, resultCode, data);
	}


	
	

}
