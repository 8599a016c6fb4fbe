/*
 * Binds alliance stores into swipeable list rows through a BaseSwipeAdapter. generateView inflates
 * business_list_item, and fillValues fills the name, distance, address and logo and wires three
 * swipe actions for that store. Navigation opens BaiDuMapActivity at the store's coordinates, and
 * Share opens the ShareSDK one-key share panel with fixed app links. Collect sends an
 * AddfavoritesApi request through ApiClient and parses the reply with Gson. The fields storeName,
 * storeLat, storelng, client and addfavoritesApi are rewritten by whichever row's button was
 * tapped last.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.BaiDuMapActivity;
import com.welnorex.bangwa.api.AddfavoritesApi;
import com.welnorex.bangwa.api.AllianceBusinessListApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.AllianceBusinessModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyOrderDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BusinessListAdapter extends BaseSwipeAdapter {
	
	private ArrayList<AllianceBusinessModel> list;
	private LayoutInflater layoutInflater;
	private Context c;
	private MyOrderDetailModel myOrderDetailModel;
	private ApiClient client;
	private UserModel userInfo;
	private AllianceBusinessListApi allianceBusinessListApi;
	private String storeName;
	private double storeLat;
	private double storelng;
	private int storeId;
	private AddfavoritesApi addfavoritesApi;
	
	public BusinessListAdapter(Context c, ArrayList<AllianceBusinessModel> list) {
		this.list = list;
		this.c = c;
		layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, which the swipe library looks up inside the row
		// to open and close it.
		return R.id.swipe;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the store model; callers that want the store must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Builds a fresh share panel on each tap. Title and site name come from string resources,
	 * while the text and links are fixed, so every store shares the same content.
	 */
	private void onekeyshare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.share));   
		oks.setTitleUrl("http://app.shop.example/");
		oks.setImageUrl("http://app.shop.example/images/baby.png");
		oks.setText(".");
		oks.setUrl("http://app.shop.example/");
		oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl("http://app.shop.example/");

		// 启动分享GUI
		oks.show(c);
	}
	
	/**
	 * Resolves string resources through the adapter's context, since an adapter has no getString
	 * of its own.
	 */
	private String getString(int appName) {
		return c.getString(appName);
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflates against the parent without attaching, so the row gets layout params from the
		// list while the adapter returns it unattached.
		return LayoutInflater.from(c).inflate(R.layout.business_list_item, parent, false);
	}
	
	@Override
	public void fillValues(int position, final View convertView) {
		TextView tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
		TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		// The layout's logo view must be a RoundAngleImageView, or this cast throws.
		ImageView im_store_logo = (RoundAngleImageView) convertView.findViewById(R.id.im_store_logo);
		TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		TextView view = (TextView) convertView.findViewById(R.id.tv_entity);
		final AllianceBusinessModel info = list.get(position);
		// Name, distance and address are set for every row; the logo is loaded when one exists and
		// cleared otherwise.
		tv_store_name.setText(info.storeName);
		tv_distance.setText(info.distance);
		tv_address.setText(info.storelocation);
		if (StringUtils.isNotEmpty(info.logo)){
    		BaseApplication.getInstance().getImageWorker()
    				.loadBitmap(info.logo, im_store_logo);
    	} else {
    		im_store_logo.setImageDrawable(null);
    	}
		final AllianceBusinessModel allianceBusinessModel = list.get(position);
		// Each bind replaces the listeners, so a recycled row acts on the store it currently
		// shows.
		convertView.findViewById(R.id.Navigation).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeName = allianceBusinessModel.storeName;
				storeLat = allianceBusinessModel.lat;
				storelng = allianceBusinessModel.lng;
				Intent intent = new Intent(c,BaiDuMapActivity.class);
				intent.putExtra("storeName",storeName);
				intent.putExtra("lat",storeLat);
				intent.putExtra("lng",storelng);
				c.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.Share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onekeyshare();
			}
		});
		convertView.findViewById(R.id.Collect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				client = new ApiClient(c);
				addfavoritesApi = new AddfavoritesApi();
				// Requires a logged-in user, because the uid is read from UserInfoUtils without a
				// check; type 2 is sent with the store's id as the favourite target.
				addfavoritesApi.setUid(UserInfoUtils.getUserInfo().uid);
				addfavoritesApi.setType(2);
				addfavoritesApi.setFavoriteId(allianceBusinessModel.storeId);
				client.api(addfavoritesApi, new ApiListener() {

					@Override
					public void onStart() {

					}
					
					@Override
					public void onError(String e) {
						// Server-side errors are logged and shown in a toast; exceptions, in the
						// next callback, are only logged.
						LogUtil.Log(e);
						Toast.makeText(c, e, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Exception e) {
						LogUtil.ErrorLog(e);
					}

					@Override
					public void onComplete(String jsonStr) {
						// Parsing errors, including a reply that is not a BaseModel JSON object,
						// are caught here and only printed.
						try {
							Gson gson = new Gson();
							// 生成的类型参数
							Type type = new TypeToken<BaseModel>() {
							}.getType();
							BaseModel base = gson.fromJson(jsonStr, type);
							boolean success = base.success;
							if (!base.success | success) {
								ToastUtils.showShortToast(c, base.error_msg + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
			}
		});
		
	}
}
