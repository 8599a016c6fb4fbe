/*
 * Binds a list of MyOrderModel orders into my_orders_father_item rows, each showing the order
 * number, total price and one status button, and hosting a nested MyOrderChildAdapter for the
 * order's cart items. getView picks the button's label, colour and click action from the order's
 * orderStatus, the logged-in user's type and the isMember flag. Taps on the row or its item list
 * open OrdersDetailActivity. The status button may open that activity or OrdersCommentActivity,
 * or, for status 2, confirm receipt through CinfirmGoodsApi after a dialog and then send an
 * action.myOrder broadcast.
 */
package com.welnorex.bangwa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.OrdersCommentActivity;
import com.welnorex.bangwa.activity.OrdersDetailActivity;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.CinfirmGoodsApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyOrderModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.widget.LinearLayoutForListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private Context c;
	private ArrayList<MyOrderModel> list;
	private LayoutInflater layoutInflater;
	private boolean isMember;
	private MyOrderChildAdapter myOrderChildAdapter;
	private UserModel userInfo;
	private CinfirmGoodsApi api;
	private ApiClient apiClient;
	private int business;
	/**
	 * Set only by the four-argument constructor; the three-argument constructor leaves it null.
	 */
	private CalInterface calInterface;
	
	public interface CalInterface { 
		
		void payorder(String oid, String orderNumber, float price, String productName,int business); 
	}

	/**
	 * Keeps the caller's list by reference, so rows reflect the caller's later changes once the
	 * adapter is told the data changed.
	 */
	public MyOrderAdapter(Context c, ArrayList<MyOrderModel> list, boolean isMember,CalInterface calInterface) {
		this.list = list;
		this.c = c;
		this.isMember = isMember;
		this.calInterface=calInterface;
		layoutInflater = LayoutInflater.from(c);
	}

	/**
	 * Same as the four-argument constructor except that calInterface stays null.
	 */
	public MyOrderAdapter(Context c, ArrayList<MyOrderModel> list, boolean isMember) {
		this.list = list;
		this.c = c;
		this.isMember = isMember;
		layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the order, when the list
		// changes.
		return position;
	}

	private class ViewHolder {
		TextView tv_orderNumber;// 订单号
		TextView or_title;// 商品名称
		TextView or_name;
		TextView or_price_number;// 商品数量
		TextView or_total;// 总价
		ImageView or_image;// 商品图片
		Button or_button;// 确认收货、已付款、待付款 待收货按钮
		LinearLayout ll_father;
		LinearLayoutForListView llfl_product_list;// 商品列表
		TextView tv_storename;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated. A recycled row reuses the
		// holder in its tag and keeps the previous order's button label, colour and listener
		// unless a branch below sets them.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_orders_father_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_father = (LinearLayout) convertView.findViewById(R.id.ll_father);
			viewHolder.or_total = (TextView) convertView.findViewById(R.id.or_total);
			viewHolder.or_button = (Button) convertView.findViewById(R.id.or_button);
			viewHolder.tv_storename = (TextView) convertView.findViewById(R.id.tv_storename);
			viewHolder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			viewHolder.llfl_product_list = (LinearLayoutForListView) convertView.findViewById(R.id.llfl_product_list);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture this row's order.
		final MyOrderModel info = list.get(position);
		viewHolder.tv_orderNumber.setText("订单号： " + info.orderNumber);
		viewHolder.or_total.setText("￥"+ StringUtils.decimals(info.orderPrice));
		// Fetched again for every row. This local hides the field of the same name, so the
		// listeners below use this value.
		UserModel userInfo = BaseApplication.getInstance().getLoginUser();
		// Status 0 or -1 shows "awaiting payment". Because && binds tighter than ||, the red
		// clickable style applies when type is 64, or when type is 32 and isMember is true.
		if (info.orderStatus == 0 || info.orderStatus == -1) {
			viewHolder.or_button.setText("待付款");
			if (userInfo.type == 64 || userInfo.type == 32 && isMember) {
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner_red));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.white));
				viewHolder.or_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, OrdersDetailActivity.class);
						intent.putExtra("oid", info.orderId);
						intent.putExtra("orderStatus", info.orderStatus);
						intent.putExtra("comments", info.comments);
						c.startActivity(intent);
					}
				});
			} else {
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.black));
				// Other users get a grey button with no listener, so taps do nothing.
				viewHolder.or_button.setOnClickListener(null);
				viewHolder.or_button.setClickable(false);
				
			}
		}

		// Status 1 or -1 goes to the opposite user set: type 256, type 16, or type 32 without
		// isMember gets a red "paid" button, and others get grey "awaiting shipment". For -1 this
		// block runs after the one above and overwrites its label and style.
		if (info.orderStatus == 1 || info.orderStatus == -1) {
			if (userInfo.type == 256 || userInfo.type == 32 && !isMember || userInfo.type == 16) {
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner_red));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.white));
				// Re-enabled explicitly because the branch above, or a recycled row, may have
				// turned clicking off.
				viewHolder.or_button.setClickable(true);
				viewHolder.or_button.setText("已付款");
				viewHolder.or_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (info != null) {
							Intent intent = new Intent(c, OrdersDetailActivity.class);
							intent.putExtra("oid", info.orderId);
							intent.putExtra("orderStatus", info.orderStatus);
							intent.putExtra("comments", info.comments);
							c.startActivity(intent);
						}

					}
				});
			} else {
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.black));
				viewHolder.or_button.setClickable(false);
				viewHolder.or_button.setText("待发货");
				
			}
		}
		// Status 2 gives the same user set as the payment block a red "confirm receipt" button
		// that asks for confirmation in a dialog before calling the server.
		if (info.orderStatus == 2) {
			if (userInfo.type == 64 || userInfo.type == 32 && isMember) {
				viewHolder.or_button.setText("确认收货");
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner_red));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.white));
				viewHolder.or_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(c);
						builder.setMessage("确认收货？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The request carries the order id, the user id and status 3,
								// which is the status handled by the review block further down.
								apiClient = new ApiClient(c);
								api = new CinfirmGoodsApi();
								api.setOid(info.orderId);
								api.setUid(userInfo.uid);
								api.setStatus(3);
								apiClient.api(api, new ApiListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onException(Exception e) {
										// Every result callback closes the progress dialog, so a
										// failure does not leave it on screen.
										ProgressDialogUtil.closeProgressDialog();
										LogUtil.ErrorLog(e);
									}

									@Override
									public void onError(String error) {
										ProgressDialogUtil.closeProgressDialog();
										LogUtil.Log(error);
										Toast.makeText(c, error, Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(String jsonStr) {
										ProgressDialogUtil.closeProgressDialog();
										try {
											Gson gson = new Gson();
											Type type = new TypeToken<BaseModel<String>>() {
											}.getType();
											BaseModel<String> base = gson.fromJson(jsonStr, type);
											// Both outcomes toast the server's error_msg; only the
											// failure path also logs it.
											if (base.success) {
												Toast.makeText(c, base.error_msg, Toast.LENGTH_SHORT).show();
											} else {
												LogUtil.Log(base.error_msg);
												Toast.makeText(c, base.error_msg, Toast.LENGTH_SHORT).show();
											}
											// The broadcast goes out whether or not the server
											// reported success. If parsing throws, for example on
											// malformed JSON, the catch below skips both the toast
											// and the broadcast.
											Intent intent = new Intent();
											intent.setAction("action.myOrder");
											c.sendBroadcast(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}, true);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				});
			} else {
				// Other users get a grey "awaiting receipt" label; the listener is left as it was.
				viewHolder.or_button.setText("待收货");
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.black));
			}
		}
		// Status 3 or -1: comments equal to 1 shows "reviewed", otherwise "awaiting review". For
		// -1 this is the last block to run, so its label and style are the ones shown.
		if (info.orderStatus == 3 ||info.orderStatus==-1) {
			if (info.comments == 1) {
				viewHolder.or_button.setText("已评价");
				viewHolder.or_button.setClickable(false);
				viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner));
				viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.black));
			} else {
				viewHolder.or_button.setText("待评价");
				// Only the same user set as the payment block gets a clickable button that opens
				// the comment screen for this order.
				if (userInfo.type == 64 || userInfo.type == 32 && isMember) {
					viewHolder.or_button.setClickable(true);
					viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner_red));
					viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.white));
					viewHolder.or_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(c, OrdersCommentActivity.class);
							intent.putExtra("oid", info.orderId);
							c.startActivity(intent);
						}
					});
				} else {
					viewHolder.or_button.setClickable(false);
					viewHolder.or_button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.shape_corner));
					viewHolder.or_button.setTextColor(c.getResources().getColor(R.color.black));
				}
			}
		}
		// A new child adapter is built on every bind, so the nested list always shows this order's
		// carts.
		myOrderChildAdapter = new MyOrderChildAdapter(c, info);
		viewHolder.llfl_product_list.setAdapter(myOrderChildAdapter);
		// Only a tap on the whole row passes isMember to the detail screen; the button and item
		// taps do not.
		viewHolder.ll_father.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, OrdersDetailActivity.class);
				intent.putExtra("oid", info.orderId);
				intent.putExtra("isMember", isMember);
				intent.putExtra("orderStatus", info.orderStatus);
				intent.putExtra("comments", info.comments);
				c.startActivity(intent);

			}
		});

		// Which item was tapped is ignored; every item opens the same order detail.
		viewHolder.llfl_product_list.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {

			@Override
			public void onItemClicked(View v, Object o, int position) {
				Intent intent = new Intent(c, OrdersDetailActivity.class);
				intent.putExtra("oid", info.orderId);
				intent.putExtra("orderStatus", info.orderStatus);
				intent.putExtra("comments", info.comments);
				c.startActivity(intent);
			}
		});

		return convertView;

	}

}
