/*
 * Shows one business-to-business product fetched from the server by the id passed in the launching
 * intent, then builds the screen only once that product record has arrived. After the detail
 * request succeeds, init inflates the layout, fills the text fields and image gallery from the
 * shared info record, starts the hot-product request and asks the server whether the current user
 * has favourited this product. Tapping the favourite or unfavourite label sends an add or delete
 * request, and a successful reply posts a message to handler, which swaps which label is visible.
 * The header menu opens a popup for entering the store, showing a product QR code or sharing
 * through ShareSDK, whose outcome comes back through handleMessage. Swipes on the image switcher
 * move currentPosition through info.images and keep the indicator dots in step.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.GroupAdapter;
import com.welnorex.bangwa.adapter.HotProductAdapter;
import com.welnorex.bangwa.api.AddfavoritesApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.DelfavoriteApi;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.api.ProductDetailApi;
import com.welnorex.bangwa.api.SearchFavoriteApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class B2bGoodsDetaliActivity extends Activity implements ViewSwitcher.ViewFactory ,View.OnTouchListener,Handler.Callback{
	private Button btn_head_left;
	private Button btn_head_right;
	private TextView txt_head_title;
	private TextView gd_store_address;
	private TextView gd_goods_name_text;
	private TextView gd_goods_price;
	private TextView gd_quantity;
	private TextView gd_description;
	private TextView gd_store_name;
	private TextView gd_xunjia;
	private TextView tv_collection;
	private TextView tv_cancle_collection;
	private com.welnorex.bangwa.widget.GridViewForScrollView gda_hot_product;
	/**
	 * Product record from the detail request; it is set before init runs, and every click, share
	 * and swipe path reads it.
	 */
	private ProductDetailModel info;
	private ApiClient client;
	private ProductDetailApi api;
	private ProductApi productApi;
	private ImageView gd_store_logo;
	private RelativeLayout gd_enter_store;
	private Button btn_buy;
	private Button btn_collect_good;
	private TextView gd_address;
	/**
	 * Shared by the add and delete favourite requests; each click replaces it with a fresh client.
	 */
	private ApiClient client4 ;
	private AddfavoritesApi addfavoritesApi; 
	private ApiClient client3; // 商品是否被收藏
	private SearchFavoriteApi searchFavoriteApi;
	/**
	 * Id of the logged-in user, copied in init and sent with the favourite query, add and delete
	 * requests.
	 */
	private int uid ;
	private DelfavoriteApi delfavoriteApi;

	// 标签
	private TextView tv_title;
	private WebView tv_content;
	private TextView tv_source;

	private TextView tv_addtime;

	private ListView lv_group;
	private ArrayList<HotProductModel> hotProductModels;
	private HotProductAdapter hotProductAdapter;
	private View view;
	private ApiClient client2;
	private List<String> groups;
	private ImageSwitcher mImageSwitcher;
	/**
	 * Product id taken from the intent extras; the same value is sent as the favourite id and
	 * passed on to the inquiry screen.
	 */
	private Integer id;
	/**
	 * Index into info.images of the picture now shown; it stays between 0 and size - 1 because
	 * nextImg and previousImg check both ends before moving.
	 */
	private int currentPosition =0;
	private LinearLayout linearLayout;
	/**
	 * X position of the last ACTION_DOWN on the image switcher, compared with the ACTION_UP
	 * position to pick the swipe direction.
	 */
	private float downX;
	private UserModel userInfo;
	    /**
	     * One indicator dot per product image, filled by showProductImage; the dot at
	     * currentPosition uses the highlighted drawable.
	     */
	    private ImageView[] tips;  
	    /**
	     * Created on the first showWindow call and reused on later calls.
	     */
	    private PopupWindow popupWindow;
	    private String action; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);//信息分享
		// When the intent carries no "id" extra, the product id falls back to 53.
		id  = getIntent().getExtras().getInt("id",53);
		client = new ApiClient(this);
		api = new ProductDetailApi();
		api.setId(id);
		// Table type 0 is used for this detail request, while the hot-product list in loadData
		// uses 1.
		api.setTable_type(0);
		// No content view is set before this call, so the layout appears only after init runs from
		// a successful reply.
		client.api(api,new ApiListener() {
			
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(B2bGoodsDetaliActivity.this,
						"", "正在加载...");
			}
			
			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
			
			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(error);
			}
			
			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ProductDetailModel>>() {
				}.getType();
				BaseModel<ProductDetailModel> base = gson.fromJson(
						jsonStr, type);
				// A successful reply whose result is null neither builds the screen nor shows a
				// toast; only a failed reply shows the server's error_msg.
				if (base.success) {
					if (base.result != null) {
						info = base.result;
						init();
					}
				} else {
					ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, base.error_msg);
				}					
			}
		},true);
	}
	

	/**
	 * Requests the hot-product list with sorting 1, sub type 1 and table type 1, and passes it to
	 * initHotProduct. It is called from init after gda_hot_product has been found, because the
	 * success callback writes into that grid.
	 */
	private void loadData(){
		hotProductModels = new ArrayList<HotProductModel>();
		client2 = new ApiClient(this);
		productApi = new ProductApi();
		productApi.setSorting(1);
		productApi.setSubTypeId(1);
		productApi.setTable_type(1);
		client2.api(productApi, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<HotProductModel>>>() {
				}.getType();
				BaseModel<ArrayList<HotProductModel>> base = gson.fromJson(
						jsonStr, type);
				// When success is false, nothing is shown to the user; the toast below runs only
				// when success is true but result is null.
				if (base.success) {
					if (base.result != null) {
						hotProductModels = base.result;
							initHotProduct();
					} else {
						ToastUtils.showShortToast(B2bGoodsDetaliActivity.this,
								base.error_msg);
					}

				}
			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				LogUtil.e(error);
				ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, error);
			}
		}, true);

	
	}
	/**
	 * Lays the hot products out in one row: the column count equals the item count and the width
	 * is set to 200 pixels per item. With 5 products, for example, the grid gets 5 columns and a
	 * width of 1000.
	 */
	private void initHotProduct(){
		hotProductAdapter = new HotProductAdapter(this,
				hotProductModels);
		gda_hot_product.setAdapter(hotProductAdapter);
		  gda_hot_product.setNumColumns(hotProductAdapter.getCount());
		  ViewGroup.LayoutParams gpp = gda_hot_product.getLayoutParams();
		  gpp.width = (hotProductAdapter.getCount()) * 200;
	}
	/**
	 * Inflates the detail layout, finds its views and wires the click and touch listeners, then
	 * fills the views from info. It runs only after info is set, because each field below reads
	 * it.
	 */
	private void init() {
		setContentView(R.layout.b2b_goods_detail_activity);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_cancle_collection = (TextView) findViewById(R.id.tv_cancle_collection);
		tv_cancle_collection.setOnClickListener(clickListener);
		tv_collection.setOnClickListener(clickListener);
		gd_xunjia = (TextView) findViewById(R.id.gd_xunjia);
		gd_xunjia.setOnClickListener(clickListener);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_collect_good = (Button) findViewById(R.id.btn_collect_good);
		// This screen never shows the buy and collect buttons; favouriting goes through the
		// tv_collection and tv_cancle_collection labels instead.
		btn_buy.setVisibility(View.GONE);
		btn_collect_good.setVisibility(View.GONE);
		gd_address = (TextView) findViewById(R.id.gd_address);
		gda_hot_product = (com.welnorex.bangwa.widget.GridViewForScrollView) findViewById(R.id.gda_hot_product);
	
		gd_store_address = (TextView) findViewById(R.id.gd_store_address);

		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		gd_goods_name_text = (TextView) findViewById(R.id.gd_goods_name_text);
		gd_goods_price = (TextView) findViewById(R.id.gd_goods_price);
	
		gd_quantity = (TextView) findViewById(R.id.gd_quantity);
		gd_description = (TextView) findViewById(R.id.gd_description);
		gd_store_name = (TextView) findViewById(R.id.gd_store_name);
		gd_store_logo = (ImageView) findViewById(R.id.gd_store_logo);
		mImageSwitcher = (ImageSwitcher) findViewById(R.id.imgs_product); 
		linearLayout=(LinearLayout) findViewById(R.id.viewGroup);
		gd_enter_store = (RelativeLayout) findViewById(R.id.gd_enter_store);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setOnClickListener(clickListener);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setText("●●●");
		gd_enter_store.setOnClickListener(clickListener);
		// setFactory makes the switcher build its two child ImageViews through makeView, so
		// showProductImage can then load the first picture into getChildAt(0).
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setOnTouchListener(this);

		loadData();//加载数据

		showProductImage();//显示图片
		// Each field below is filled only when its value is non-empty; otherwise the view keeps
		// whatever text the layout gives it.
		if (!StringUtils.isEmpty(info.store_logo)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.store_logo, gd_store_logo);
		}

		txt_head_title.setText("商品详情");
		if (!StringUtils.isEmpty(info.name)) {
			gd_goods_name_text.setText(info.name);
		}
		if (!StringUtils.isEmpty(info.price)) {
			gd_goods_price.setText("单价：￥" + info.price);
		}
		if (!StringUtils.isEmpty(info.quantity)) {
			gd_quantity.setText("起订量：" + info.quantity);
		}
		if (!StringUtils.isEmpty(info.description)) {
			gd_description.setText(info.description);
		}
		if (!StringUtils.isEmpty(info.store_name)) {
			gd_store_name.setText(info.store_name);
		}
		
		// The store location goes to two views, the store address and the general address line.
		if (!StringUtils.isEmpty(info.store_loca)) {
			gd_store_address.setText(info.store_loca);
			gd_address.setText(info.store_loca);
		}
		//商品是否被收藏
		client3 = new ApiClient(this);
		searchFavoriteApi = new SearchFavoriteApi();
		userInfo = BaseApplication.getInstance().getLoginUser();
		uid = userInfo.uid;
		searchFavoriteApi.setUid(uid);
		searchFavoriteApi.setFavoriteId(id);
		searchFavoriteApi.setType(1);
		// Favourite type 1 is sent with the user id and the product id, the same values that the
		// add and delete requests in clickListener use.
		client3.api(searchFavoriteApi, new ApiListener() {
			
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
			}
			
			@Override
			public void onComplete(String jsonStr) {
				if(StringUtils.isNotBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						jsonObject.optBoolean("success");
						int result = jsonObject.optInt("result");
						jsonObject.optString("error_msg");
						// A result of 0 means the product is not favourited, so only the favourite
						// label stays visible; any other value leaves only the unfavourite label.
						// A blank or unparsable reply leaves both labels visible.
						if(result == 0){
							tv_cancle_collection.setVisibility(View.GONE);
						}else{
							tv_collection.setVisibility(View.GONE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, true);
	}

	/**
	 * Handles the taps on the inquiry label, the favourite labels, the store row and both header
	 * buttons, telling them apart by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gd_xunjia:
				Intent intent = new Intent(B2bGoodsDetaliActivity.this,
						InquiryActivity.class);
				intent.putExtra("productId", id);
				// Null name, quantity and price are passed on as empty strings, so the inquiry
				// screen always gets a string extra for each.
				intent.putExtra("productName", info.name==null?"":info.name);
				intent.putExtra("quantity", info.quantity==null?"":info.quantity);
				intent.putExtra("price", info.price==null?"":info.price);
				startActivity(intent);
				break;
			case R.id.tv_collection://收藏
					client4 = new ApiClient(B2bGoodsDetaliActivity.this);
					addfavoritesApi = new AddfavoritesApi();
					addfavoritesApi.setUid(uid);
					addfavoritesApi.setFavoriteId(id);
					addfavoritesApi.setType(1);
					client4.api(addfavoritesApi, new ApiListener() {
						
						@Override
						public void onStart() {
							ProgressDialogUtil.openProgressDialog(B2bGoodsDetaliActivity.this,
									"", "");
						}
						
						@Override
						public void onException(Exception e) {
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.ErrorLog(e);
						}
						
						@Override
						public void onError(String error) {
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.Log(error);
							ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, error);
						}
						
						@Override
						public void onComplete(String jsonStr) {
							ProgressDialogUtil.closeProgressDialog();
							if(StringUtils.isNotBlank(jsonStr)){
								try {
									JSONObject jsonObject = new JSONObject(jsonStr);
									boolean success = jsonObject.optBoolean("success");
									jsonObject.optInt("result");
									String error_msg = jsonObject.optString("error_msg");
									// The server's error_msg is shown whatever the outcome, and
									// the buttons switch to the favourited state only when
									// "success" is true.
									ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, error_msg);	
									if (success) {
										// Message 1 reaches handler, which hides the favourite
										// label and shows the unfavourite one.
										handler.sendEmptyMessage(1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					},true);
				break;
			// Mirror of the favourite case: the delete request uses the same user id, favourite id
			// and type 1.
			case R.id.tv_cancle_collection://取消收藏/删除收藏 
					client4 = new ApiClient(B2bGoodsDetaliActivity.this);
					delfavoriteApi = new DelfavoriteApi();
					delfavoriteApi.setUid(uid);
					delfavoriteApi.setFavoriteId(id);
					delfavoriteApi.setType(1);
					client4.api(delfavoriteApi, new ApiListener() {
						
						@Override
						public void onStart() {
							ProgressDialogUtil.openProgressDialog(B2bGoodsDetaliActivity.this,
									"", "");
						}
						
						@Override
						public void onException(Exception e) {
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.ErrorLog(e);
						}
						
						@Override
						public void onError(String error) {
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.Log(error);
							ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, error);
						}
						
						@Override
						public void onComplete(String jsonStr) {
							ProgressDialogUtil.closeProgressDialog();
							if(StringUtils.isNotBlank(jsonStr)){
								try {
									JSONObject jsonObject = new JSONObject(jsonStr);
									boolean success = jsonObject.optBoolean("success");
									jsonObject.optInt("result");
									String error_msg = jsonObject.optString("error_msg");
									// As in the add case, the server's error_msg is shown whatever
									// the value of success.
									ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, error_msg);	
									// Message 0 switches the buttons back to the not-favourited
									// state, only when "success" is true.
									if (success) {
										handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					},true);
					break;
			case R.id.gd_enter_store: {
				Intent intent2 = new Intent(B2bGoodsDetaliActivity.this,
						B2bStoreDetaliActivity.class);
				// The store screen receives the product's store_id under the extra key "uid".
				intent2.putExtra("uid", info.store_id);
				startActivity(intent2);
				break;
			}

			case R.id.btn_head_left:
				// onBackPressed already ends the activity by default, and finish is then called as
				// well.
				onBackPressed();
				finish();
				break;
			case R.id.btn_head_right:
				showWindow(v);
				break;
			default:
				break;
			}
		}
	};
        
      /**
       * Applies favourite state on the main thread. What 0 selects the not-favourited state; every
       * other value, in practice 1 from the add request, selects the favourited state.
       */
      private Handler handler = new Handler(){
    	  @Override
    	public void handleMessage(Message msg) {
    		if(msg.what == 0){
    			tv_cancle_collection.setVisibility(View.GONE);
    			tv_collection.setVisibility(View.VISIBLE);
    		}else{
    			tv_cancle_collection.setVisibility(View.VISIBLE);
    			tv_collection.setVisibility(View.GONE);
    			
    		}
    		
    	}
      };
	
	/**
	 * Shows the header menu below the anchor view. The popup and its three-item list are built
	 * once and kept, while the focus, outside-touch and item-click settings are applied again on
	 * every call.
	 */
	private void showWindow(View parent) {
		
		 	WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	        
	        if (popupWindow == null) {
	            LayoutInflater layoutInflater
	                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	            view = layoutInflater.inflate(R.layout.group_list, null);
	            
	            lv_group = (ListView) view.findViewById(R.id.lvGroup);
	            groups = new ArrayList<String>();
	            groups.add("进入店铺");
	            groups.add("产品二维码");
	            groups.add("分享");
	            GroupAdapter groupAdapter = new GroupAdapter(this,groups);
	            lv_group.setAdapter(groupAdapter);
	            
	            // The popup is half the screen width wide and as tall as its content.
	            popupWindow = new PopupWindow(view, 
	                    windowManager.getDefaultDisplay().getWidth()/2, 
	                    ViewGroup.LayoutParams.WRAP_CONTENT);
	        }
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        // A background drawable is set together with outside-touchable, so that a touch
	        // outside the popup dismisses it.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        
	        // Centres the popup horizontally: on a 1080-pixel-wide screen the popup is 540 wide,
	        // so xPos = 540 - 270 = 270, which showAsDropDown adds to the anchor's left edge.
	        int xPos = windowManager.getDefaultDisplay().getWidth()/2
	                - popupWindow.getWidth()/2;
	        Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:" + windowManager.getDefaultDisplay().getWidth()/2+"");
	        Log.i("coder", "popupWindow.getWidth()/2:"   
	                + popupWindow.getWidth()/2+"");
	        Log.i("coder", "xPos:" + xPos);
	  
	        popupWindow.showAsDropDown(parent, xPos, 0);
	        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Positions 0, 1 and 2 match the order in which the menu items were added to
					// groups.
					switch (position) {
					case 0://进入店铺
						Intent intent2 = new Intent(B2bGoodsDetaliActivity.this,
								B2bStoreDetaliActivity.class);
						intent2.putExtra("uid", info.store_id);
						startActivity(intent2);
						break;
					case 1://二维码
						Intent p_intent = new Intent(B2bGoodsDetaliActivity.this,ProductCodeActivity.class);
						p_intent.putExtra("productId", info.id);
						startActivity(p_intent);
						break;
					case 2:
						//分享
						OnekeyShare oks = new OnekeyShare();
						// The share text is the product name followed by the product page address
						// built from info.id, and the first product image is attached when there
						// is one.
						oks.setText(info.name+""+"http://app.toyshop.example"+"/productdetail.php?id="+info.id);
						if (info.images != null && !info.images.isEmpty()) {
							oks.setImageUrl(info.images.get(0));
						}
						oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
							
							@Override
							public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
								// Per-platform adjustments are picked by the platform name string;
								// platforms not named here use the default text and image set
								// above.
								if("QZone".equals(platform.getName())){
									paramsToShare.setTitle("玩具总汇网");
									paramsToShare.setTitleUrl("http://app.toyshop.example/productdetail.php?id="+info.id);
									paramsToShare.setSite(info.name);
									paramsToShare.setSiteUrl("http://app.toyshop.example/productdetail.php?id="+info.id);
								}else if ("QQ".equals(platform.getName())) {
									paramsToShare.setTitle("玩具总汇网");
									paramsToShare.setTitleUrl("http://app.toyshop.example/productdetail.php?id="+info.id);
								}else if("Wechat".equals(platform.getName())||"WechatMoments".equals(platform.getName())){
									paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
									paramsToShare.setTitle("玩具总汇网");
									paramsToShare.setUrl("http://weixin.media.example/appNew/baby.png");
								} 
							}
						});
						oks.setCallback(new PlatformActionListener() {
							
							@Override
							public void onError(Platform platform, int action, Throwable throwable) {
								// UIHandler delivers these codes to this activity's handleMessage
								// on the UI thread: -1 for error, 1 for complete and 0 for cancel.
								UIHandler.sendEmptyMessage(-1, B2bGoodsDetaliActivity.this);
								throwable.printStackTrace();
							}
							
							@SuppressWarnings("rawtypes")
							@Override
							public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
								UIHandler.sendEmptyMessage(1, B2bGoodsDetaliActivity.this);
								System.out.println(data.toString());
								
							}
							
							@Override
							public void onCancel(Platform platform, int action) {
								UIHandler.sendEmptyMessage(0, B2bGoodsDetaliActivity.this);
								
							}
						});
						oks.show(B2bGoodsDetaliActivity.this);
						break;
					default:
						break;
					}
					 // The popup is dismissed after every item tap, including positions that start
					 // no action.
					 if (popupWindow != null) {
				            popupWindow.dismiss();
				        }
				}
			});
	}
	@Override
	public boolean handleMessage(Message msg) {
		// 处理各种消息
		switch(msg.what) {
			case -1:
				ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, "分享失败");
				break;
			case 0:
				ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, "取消分享");
				break;
			case 1:
				ToastUtils.showShortToast(B2bGoodsDetaliActivity.this, "分享成功");
				break;
		}
		return false;
	}


	/**
	 * Adds one indicator dot per product image to the viewGroup layout, highlights the first dot
	 * and loads the first image into the switcher's current child. With a null or empty image
	 * list, no dots are made, tips stays null and the switcher shows nothing.
	 */
	private void showProductImage(){
		
		
		linearLayout=(LinearLayout) findViewById(R.id.viewGroup);
		if(info.images !=null && info.images.size()>0){
			tips= new ImageView[info.images.size()];  
	        for(int i=0;i<info.images.size();i++){  
	        	 ImageView mImageView = new ImageView(this);
	        	 tips[i]=mImageView;  
	        	 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
	                     new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
	                             LinearLayout.LayoutParams.WRAP_CONTENT));  
	        	 // A 3-pixel margin on each side spaces neighbouring dots 6 pixels apart.
	        	 layoutParams.rightMargin = 3;  
	             layoutParams.leftMargin = 3; 
	             mImageView.setBackgroundResource(R.drawable.dian);  
	             linearLayout.addView(mImageView, layoutParams);  
	        }
			tips[0].setBackgroundResource(R.drawable.dianshi);  
			BaseApplication.getInstance().getImageWorker()
			.loadBitmap(info.images.get(0), (ImageView)mImageSwitcher.getChildAt(0));
		}
		
		
			
	}
	
	 /**
	  * Highlights the dot at selectItems and resets all the others, so exactly one dot is
	  * highlighted whenever selectItems is within the array.
	  */
	 private void setImageBackground(int selectItems){  
	        for(int i=0; i < tips.length; i++){  
	            if(i == selectItems){  
	                tips[i].setBackgroundResource(R.drawable.dianshi);  
	            }else{  
	                tips[i].setBackgroundResource(R.drawable.dian);  
	            }  
	        }  
	    }  
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch ( event.getAction() )
	        {
	            case MotionEvent.ACTION_DOWN:
	            {
	                downX = event.getX();
	                // Stops the parent from taking over the gesture, so a horizontal swipe inside
	                // a scrolling parent reaches this listener.
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                break;
	            }

	            case MotionEvent.ACTION_UP:
	            {
	                float lastX = event.getX();
	                // When up and down X are equal, as in a plain tap, neither branch runs and the
	                // picture stays the same.
	                if (lastX > downX)
	                {
	                	//向右滑动
	                    previousImg();
	                }
	                if (lastX < downX)
	                {
	                                    	//向左滑动
	                							nextImg();
	                }
	           
	                break;
	            }

	            case MotionEvent.ACTION_CANCEL:
	            {
	                v.getParent().requestDisallowInterceptTouchEvent(false);
	                break;
	            }
	        }  

	        return true;  
		}
		
		 /**
		  * Steps back one picture when not already at the first. It uses showNext too: with only
		  * two children, the next view is also the hidden one, and the left-in and right-out
		  * animations make the move look like going back.
		  */
		 private void previousImg() {
		        if (currentPosition > 0) {
		        	//设置动画
		        	mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(),
		                    R.anim.left_in));
		        	mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(),
		                    R.anim.right_out));
		        	currentPosition -- ;
		        	
		        	// currentPosition is already between 0 and size - 1 here, so the modulo leaves
		        	// it unchanged; for example, 1 % 3 is 1.
		        	BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.images.get(currentPosition % info.images.size()), (ImageView)mImageSwitcher.getNextView());
		        	mImageSwitcher.showNext();
		        	setImageBackground(currentPosition);  
		        }
		    }

		/**
		 * Steps forward one picture while another exists; with 3 images, positions 0 and 1 move
		 * on, and at 2 nothing happens. The hidden child is loaded before showNext swaps it in, so
		 * it slides in with the new picture.
		 */
		private void nextImg() {
		        if (info.images != null && currentPosition < info.images.size()-1) {
		            mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(),
		                    R.anim.right_in));
		            mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(),
		                    R.anim.left_out));
		            currentPosition ++ ;
		            // 显示下一屏
		            BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.images.get(currentPosition), (ImageView)mImageSwitcher.getNextView());
		            mImageSwitcher.showNext();
		            setImageBackground(currentPosition);
		        } 
		    }
	@Override
	public View makeView() {

		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_XY); // 设置图片显示效果
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
}
