/*
 * Shows the logged-in user's shopping cart. It fetches the cart through MyCartApi, parses it with
 * Gson into groups of products, and shows it in an ExpandableListView with every group expanded. A
 * static Handler recomputes the selection totals when it receives message 10 (quantity) or 100
 * (price and ids). It stores them in static fields that checkout and getPrice read. The header
 * button switches the bottom bar between checkout and delete mode. In delete mode the bottom
 * button sends one "del" request per selected id and then removes those items locally; otherwise
 * it opens order confirmation with the totals.
 */
package com.welnorex.bangwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ShopAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.EditCartApi;
import com.welnorex.bangwa.api.MyCartApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyCartModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class ShopFragment extends Fragment {

	private ExpandableListView psl_mycart;
	private RelativeLayout rl_cart, rl_bg;
	private Button btn_guang;
	private ShopAdapter shopAdapter;
	private LinearLayout ll_bottomParent_left, ll_bottomParent_right;// 底部编辑
	private RelativeLayout rl_affirm;// 底部确认
	private UserModel userModel;
	/**
	 * Static so the static handler can walk it; it must be non-null before message 10 or 100 is
	 * sent. loadData replaces it with a fresh list before each request.
	 */
	private static ArrayList<MyCartModel> myCartModels;
	private int listPosition = 0;

	private Button btn_head_left, btn_head_right;
	private TextView txt_head_title, tv_del_product, tv_selelctAll;
	/**
	 * Static so the static handler can write to them; onDestroyView sets them to null when they
	 * belong to this fragment's view.
	 */
	private static TextView tv_amount, tv_all_price;
	/**
	 * False means the bottom button checks out; true means it deletes the selected items.
	 */
	private boolean isEditDel = false;

	private Boolean isLogin;
	private int uid;

	private static int num = 0;// 结算商品数量
	private static Double pri = 0.00;// 总价格
	/**
	 * Comma-joined ids of the selected products in list order, such as "7,9"; null when nothing is
	 * selected, which the bottom button treats as no selection.
	 */
	private static String cids;// 要结算的购物车ID
	private CheckBox cb_all_selectgoods;

	private ApiClient client, apiClient;
	private MyCartApi myCartApi;
	private EditCartApi editCartApi;

	// 要删除的购物车ID
	private String[] cidTemp;

	/**
	 * 接收消息，更新底部结算数量和总价格
	 */
	public static Handler handler = new Handler() {
		DecimalFormat df = new DecimalFormat();// 格式化数字

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 统计选中商品数量
			case 10:
				// Sums quantities, not rows: two selected products with quantities 2 and 3 give 5,
				// shown as "结算(5)".
				int allSelectNum = 0;
				for (MyCartModel myCartModel : myCartModels) {
					for (MyCartModel.Product product : myCartModel.products) {
						if (product.is_select) {
							allSelectNum += product.shopping_number;
						}
					}
				}
				num = allSelectNum;
				if (tv_amount != null)
					tv_amount.setText("结算(" + allSelectNum + ")");
				break;
			// 计算选中商品的总价格及购物车ID
			case 100: {
				//购物车ID
				double allPriceTemp = 0;
				// Local variable, separate from the field of the same name; it stays null if no
				// product is selected.
				String cidTemp=null;
				for (MyCartModel myCartModel : myCartModels) {
					for (MyCartModel.Product product : myCartModel.products) {
						if (product.is_select) {
							if( cidTemp==null ) { 
								cidTemp=product.id+"";
							}else{
								cidTemp+=","+product.id;
							}
							// Price is parsed from a string; quantity 2 at "19.9" adds 39.8. A
							// non-numeric price makes Double.valueOf throw NumberFormatException.
							allPriceTemp += product.shopping_number
									* Double.valueOf(product.product_price);
						}
					}
				}
				cids =cidTemp;
				pri = allPriceTemp;
				String st = StringUtils.decimals(allPriceTemp);
				if (tv_all_price != null)
					tv_all_price.setText(st);
			}
				break;
			case 1000:
				LogUtil.Log("BOO", "1000");
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		View view = inflater.inflate(R.layout.shop_activity, null);
		// Must run before init, because init calls loadData, which needs isLogin and uid.
		checkLogin();
		init(view);
		return view;
	}

	/**
	 * 判断是不是登录
	 */
	private void checkLogin() {
		// When logged out, uid stays 0 and loadData sends no request.
		isLogin = UserInfoUtils.isLogin();
		if (isLogin) {
			userModel = UserInfoUtils.getUserInfo();
			uid = userModel.uid;
		}
	}

	/**
	 * 全选
	 * 
	 * @param isCheck
	 */
	private void allSelect(Boolean isCheck) {
		// Also sets each group's flag so the group checkboxes match their products; callers
		// refresh the adapter and the totals themselves.
		int i = 0;
		for (MyCartModel myCartModel : myCartModels) {
			int j = 0;
			for (MyCartModel.Product product : myCartModel.products) {
				product.is_select = isCheck;
				j++;
			}
			myCartModel.is_select = isCheck;
			i++;
		}
	}

	/**
	 * 请求购物车数据列表
	 */
	private void loadData() {
		// When logged out, myCartModels keeps its earlier value, which may be null.
		if (isLogin) {
			client = new ApiClient(getActivity());
			myCartApi = new MyCartApi();
			myCartApi.setUid(uid);

			// Replaced before the request, so handlers that run before the reply see an empty
			// cart.
			myCartModels = new ArrayList<MyCartModel>();

			client.api(myCartApi, new ApiListener(){

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(String jsonStr) {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<ArrayList<MyCartModel>>>() {
					}.getType();
					BaseModel<ArrayList<MyCartModel>> base = gson.fromJson(
							jsonStr, type);
					// A null result shows the empty background; initCartList still runs and binds
					// the adapter to the empty list.
					if (base.result != null) {
						myCartModels.clear();
						rl_cart.setVisibility(View.VISIBLE);
						rl_bg.setVisibility(View.GONE);
						myCartModels.addAll(base.result);
					} else {
						rl_cart.setVisibility(View.GONE);
						rl_bg.setVisibility(View.VISIBLE);
					}
					initCartList();
				}
				
			}, true);
		}
	}

	/**
	 * 初始化购物车列表
	 */
	private void initCartList() {
		if (myCartModels != null) {
			btn_head_right.setText("编辑");
			btn_head_right.setOnClickListener(clickListener);

			LogUtil.Log("Size:" + myCartModels.size() + "listPosition:"
					+ listPosition);
			// A new adapter is built on every load, so any adapter state from the previous load is
			// lost.
			shopAdapter = new ShopAdapter(getActivity(), myCartModels, uid);
			psl_mycart.setAdapter(shopAdapter);
			int size = shopAdapter.getGroupCount();
			// Expands every group so each product row is visible without tapping.
			for (int i = 0; i < size; i++) {
				psl_mycart.expandGroup(i);
			}
		}

	}

	private void init(View view) {
		psl_mycart = (ExpandableListView) view.findViewById(R.id.psl_mycart);
		rl_cart = (RelativeLayout) view.findViewById(R.id.rl_cart);
		// 购物车没有查到数据
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		btn_guang = (Button) view.findViewById(R.id.btn_guang);
		btn_guang.setOnClickListener(clickListener);

		ll_bottomParent_left = (LinearLayout) view
				.findViewById(R.id.ll_bottomParent_left);
		ll_bottomParent_right = (LinearLayout) view
				.findViewById(R.id.ll_bottomParent_right);

		// 确定结算
		rl_affirm = (RelativeLayout) view.findViewById(R.id.rl_affirm);

		btn_head_left = (Button) view.findViewById(R.id.btn_head_left);
		btn_head_right = (Button) view.findViewById(R.id.btn_head_right);
		txt_head_title = (TextView) view.findViewById(R.id.txt_head_title);
		tv_del_product = (TextView) view.findViewById(R.id.tv_del_product);
		tv_selelctAll = (TextView) view.findViewById(R.id.tv_selelctAll);
		tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		tv_all_price = (TextView) view.findViewById(R.id.tv_all_price);

		rl_affirm.setOnClickListener(clickListener);

		// 全选取消全选
		cb_all_selectgoods = (CheckBox) view
				.findViewById(R.id.cb_all_selectgoods);
		cb_all_selectgoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// Guards against taps before the first reply has built the list and adapter.
				if (myCartModels == null || shopAdapter == null) {
					return;
				}
				allSelect(isCheck);
				shopAdapter.setList(myCartModels);
				shopAdapter.notifyDataSetChanged();
				// A collapsed group binds no rows, so the totals are counted here too.
				handler.sendEmptyMessage(100);
				handler.sendEmptyMessage(10);
			}
		});

		btn_head_left.setVisibility(View.INVISIBLE);
		txt_head_title.setText("购物车");

		// On first display both this call and onResume request the cart, and the two replies
		// arrive independently.
		loadData();
		
	}

	/**
	 * 底部恢复成初始状态
	 */
	public void cleanView() {
		// Clears the totals at once, even if a reload is still running.
		num = 0;
		pri = 0.0;
		cids = null;
		tv_all_price.setText(StringUtils.decimals(pri) + "");
		tv_amount.setText("结算(" + num + ")");
		// If the box was checked, this fires its listener, which unselects every product and posts
		// messages 100 and 10 again.
		cb_all_selectgoods.setChecked(false);
	}

	/**
	 * Returns the total last computed by message 100, or 0.0 after cleanView.
	 */
	public static Double getPrice() {
		return pri;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_right:
				// Leaving edit mode restores the quantity label and bottom panels; entering it
				// shows the delete and select-all texts instead.
				if (isEditDel) {
					tv_amount.setVisibility(View.VISIBLE);
					tv_del_product.setVisibility(View.GONE);
					ll_bottomParent_left.setVisibility(View.VISIBLE);
					ll_bottomParent_right.setVisibility(View.VISIBLE);
					tv_selelctAll.setVisibility(View.GONE);
					isEditDel = false;
				} else {
					tv_amount.setVisibility(View.GONE);
					tv_del_product.setVisibility(View.VISIBLE);
					ll_bottomParent_left.setVisibility(View.GONE);
					ll_bottomParent_right.setVisibility(View.GONE);
					tv_selelctAll.setVisibility(View.VISIBLE);
					isEditDel = true;
				}
				break;
			case R.id.btn_guang:
				startActivity(new Intent(getActivity(), AllProductActivity.class));
				break;
			case R.id.rl_affirm:
				if( isEditDel ){
					
					if( cids!=null ){										
						// Kept in the field so removeData can match the same ids afterwards.
						cidTemp=cids.split(",");
						
						// One request per id; each reply runs on its own and may trigger a reload.
						for (int i = 0; i < cidTemp.length; i++) {
							if( cidTemp[i]!=null )
								changeCartAmount("del", 0, Integer.parseInt(cidTemp[i]));
						}
						/* 从列表中删除选中数据 */
						removeData();						
						// Recount after removal, so cids becomes null once no selected item
						// remains.
						handler.sendEmptyMessage(100);
						handler.sendEmptyMessage(10);
					}else{
						ToastUtils.showShortToast(getActivity(),"未勾选任何商品");
					}
				}else{
					// num counts quantities, so zero means no product is selected.
					if (num == 0) {
						ToastUtils.showShortToast(getActivity(), "未勾选任何商品");
					} else {
						Intent orderIntent = new Intent(getActivity(),
								OrderAffirmActivity.class);
						orderIntent.putExtra("num", num);
						orderIntent.putExtra("pri", pri);
						orderIntent.putExtra("cids", cids);
						startActivity(orderIntent);
					}
				}
				break;
			}
		}
	};
	
	//购物车加减数量接口
	private void changeCartAmount(String act, int number, int id) {
		// A new client per call; the fields hold only the latest request.
		apiClient = new ApiClient(getActivity());
		editCartApi = new EditCartApi();
		editCartApi.setUid(uid);
		editCartApi.setAct(act);
		editCartApi.setId(id);
		// A number of 0 leaves num unset, which is how deletions are sent.
		if (number != 0) {
			editCartApi.setNum(number);
		}
		apiClient.api(editCartApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				if (StringUtils.isNotBlank(jsonStr)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonStr);
						boolean success = jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						// error_msg is shown as a toast whether or not the request succeeded.
						ToastUtils.showShortToast(getActivity(), error_msg);
						if (!success) {
							// 与服务器购物车重新同步
							loadData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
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
				ToastUtils.showShortToast(getActivity(), error);
			}

		}, true);
	}
	
	private void removeData() {

		if (cidTemp != null && myCartModels != null) {
			ArrayList<MyCartModel.Product> products;
			for (int i = 0; i < cidTemp.length; i++) {
				for (int j = 0; j < myCartModels.size(); j++) {
					products = myCartModels.get(j).products;
					if (products != null) {
						for (int t = 0; t < products.size(); t++) {
							// Ids are compared as integers; a match is removed and the index stays
							// in place.
							if( cidTemp[i] != null && Integer.parseInt(cidTemp[i])==products.get(t).id ){
								products.remove(t);
								// 删除后下一个元素前移，留在当前下标
								t--;
							}
							// Checked after each step, so a group emptied by this id is dropped at
							// once and its inner loop ends.
							if (products.size() == 0) {
								myCartModels.remove(j);
								// 删除分组后下一个分组前移，留在当前下标
								j--;
								break;
							}
						}
					}
				}
			}
		}
		// Rebinds the pruned list so removed rows disappear.
		shopAdapter.setList(myCartModels);
		shopAdapter.notifyDataSetChanged();
		// Switches to the empty background when the last group is gone.
		if (myCartModels != null && myCartModels.size() == 0) {
			rl_cart.setVisibility(View.GONE);
			rl_bg.setVisibility(View.VISIBLE);
		}
		
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads so changes made on other screens show up; cleanView then resets the bottom bar
		// before the reply arrives.
		loadData();
		
		// Resets the count, total, cart ids and select-all box.
		cleanView();
	}

	@Override
	public void onDestroyView() {
		View view = getView();
		// Clears the static views only if they still belong to this fragment's view, so views set
		// by a newer instance are kept.
		if (view != null && tv_amount == view.findViewById(R.id.tv_amount)) {
			tv_amount = null;
			tv_all_price = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
