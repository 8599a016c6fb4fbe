/*
 * Backs an expandable shopping-cart list in which each group is one MyCartModel (an agent and its
 * products) and each child is one of those products. Group and item checkboxes set the is_select
 * flags on the models. Each selection change or quantity step posts two messages to
 * ShopFragment.handler: one with an item count and one with a price rounded to two decimals, both
 * tagged with calculationSign. Confirming an edited quantity with the tick button sends the new
 * count to the server through changeCartAmount.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.ShopFragment;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.EditCartApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.MyCartModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopAdapter extends BaseExpandableListAdapter {
	private ArrayList<MyCartModel> list;
	private Context context;

	/**
	 * number, allprice and calculationSign are scratch values read by sendINTMessage and
	 * sendDoubleMessage; each caller assigns them just before sending, so their values between
	 * events carry no meaning.
	 */
	private int number;
	private double allprice;
	/**
	 * Set to 1 on selecting or incrementing and to 19 on deselecting or decrementing; it is sent
	 * as arg1 of both messages.
	 */
	private int calculationSign;
	private DecimalFormat df;
	private ApiClient apiClient;
	private EditCartApi editCartApi;
	/**
	 * User id sent with every cart edit request.
	 */
	private int uid;
	private Handler handler;

	public ShopAdapter(Context context, ArrayList<MyCartModel> list, int uid) {
		// The list is held by reference, so flag and count changes made here show in the caller's
		// list too.
		this.list = list;
		this.context = context;
		this.uid = uid;
	}

	public ArrayList<MyCartModel> getList() {
		return list;
	}

	public void setList(ArrayList<MyCartModel> list) {
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return this.list.size();
	}

	/** 根据组的索引获得子条目的数量 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).products.size();
	}

	/** 传入组的position ， 得到对应的组对象 */
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	/** 根据父条目和子条目 的位置获得子条目 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).products.get(childPosition);
	}

	/**
	 * Every id is 0 and hasStableIds returns false, so the list view does not rely on ids to match
	 * rows.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/** 父条目 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_linear_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_agent = (TextView) convertView
					.findViewById(R.id.tv_agent);
			viewHolder.cb_shop_selectgoods = (CheckBox) convertView.findViewById(R.id.cb_shop_selectgoods);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCartModel info = list.get(groupPosition);
		if (info != null && info.products.size() > 0) {
			// A group with three products is titled agent_name(3).
			viewHolder.tv_agent.setText(info.agent_name + "("
					+ info.products.size() + ")");
		}
		// A recycled box is set to this group's state before the new listener is attached, so
		// binding calls no listener.
		viewHolder.cb_shop_selectgoods.setOnCheckedChangeListener(null);
		viewHolder.cb_shop_selectgoods.setChecked(info.is_select);
		viewHolder.cb_shop_selectgoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Only products whose flag differs from the new state are reported, so the totals
            	// change by exactly the items that flip. Example: A selected (2 × 5.00) and B
            	// unselected (1 × 3.50); checking the group sends only B, with number 1, allprice
            	// 3.5 and sign 1.
            	for (MyCartModel.Product product : list.get(groupPosition).products) {
            		if (product.is_select != isChecked) {
            			calculationSign = isChecked ? 1 : 19;
            			// Locale.US keeps the decimal separator a dot, so parseDouble can read the
            			// formatted text back on any device locale. "#.##" keeps at most two
            			// decimals, so 3.333 × 3 = 9.999 becomes "10".
            			df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            			allprice = Double.parseDouble(df.format(Double.parseDouble(product.product_price) * product.shopping_number));
            			number = product.shopping_number;
            			sendINTMessage();
            			sendDoubleMessage();
            		}
            		product.is_select = isChecked;
            	}
            	list.get(groupPosition).is_select = isChecked;
            	// Redraws the children so their checkboxes show the new is_select values.
            	notifyDataSetChanged();
            }
        });
		// The state was already applied above, so this setChecked changes nothing and calls no
		// listener.
		if(info.is_select){
			viewHolder.cb_shop_selectgoods.setChecked(true);
		}else{
			viewHolder.cb_shop_selectgoods.setChecked(false);
		}
		
		return convertView;
	}

	/** 子条目 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolderChild viewHolderChild;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_cart_item, null);
			viewHolderChild = new ViewHolderChild();
			viewHolderChild.product_image = (ImageView) convertView
					.findViewById(R.id.product_image);
			viewHolderChild.produoct_tittle = (TextView) convertView
					.findViewById(R.id.produoct_tittle);
			viewHolderChild.tv_goods_price = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			viewHolderChild.tv_goods_num = (TextView) convertView
					.findViewById(R.id.tv_goods_num);
			viewHolderChild.cb_selectgoods = (CheckBox) convertView
					.findViewById(R.id.cb_selectgoods);
			viewHolderChild.imbt_change_amount = (ImageButton) convertView
					.findViewById(R.id.imbt_change_amount);
			viewHolderChild.ll_change_amount = (LinearLayout) convertView.findViewById(R.id.ll_change_amount);
			viewHolderChild.imbt_tick = (ImageButton) convertView.findViewById(R.id.imbt_tick);
			viewHolderChild.imbt_reduce = (ImageButton) convertView
					.findViewById(R.id.imbt_reduce);
			viewHolderChild.imbt_add = (ImageButton) convertView
					.findViewById(R.id.imbt_add);
			viewHolderChild.et_amount = (EditText) convertView
					.findViewById(R.id.et_amount);
			viewHolderChild.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
			convertView.setTag(viewHolderChild);
		}else{
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		
		final MyCartModel.Product info = list.get(groupPosition).products.get(childPosition);
		// A tap anywhere on the row opens the product detail screen, with the product id and
		// table_type as extras.
		viewHolderChild.rl_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, B2CGoodsDetaliActivity.class);
				String pid = info.product_id;
				intent.putExtra("id", pid);
				intent.putExtra("table_type", info.table_type);
				context.startActivity(intent);
			}
		});
		if (!StringUtils.isEmpty(info.product_image)) {
			BaseApplication.getInstance()
					.getImageWorker()
					.loadBitmap(info.product_image, viewHolderChild.product_image);
		} else {
			// Clearing the image keeps a recycled row from showing the previous product's picture.
			viewHolderChild.product_image.setImageDrawable(null);
		}
		viewHolderChild.produoct_tittle.setText(info.product_name);
		viewHolderChild.tv_goods_price.setText("￥" + info.product_price);
		viewHolderChild.tv_goods_num.setText("x" + info.shopping_number);
		viewHolderChild.et_amount.setText(info.shopping_number + "");
		// Selecting or deselecting reports the whole line: shopping_number as the count and price
		// × count rounded as in the group listener, with sign 1 or 19. Example: price "12.5" and
		// count 3 give number 3 and allprice 37.5.
		viewHolderChild.cb_selectgoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (isChecked) {
            		info.is_select = true;
				    calculationSign = 1;
				    allprice = Double.parseDouble(info.product_price) * info.shopping_number;
				    df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
	                String s_allprice = df.format(allprice);
	                allprice = Double.parseDouble(s_allprice);
				    number = info.shopping_number;
				    sendINTMessage();
				    sendDoubleMessage();
				} else {
	                info.is_select = false;
				    calculationSign = 19;
				    df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
				    allprice = Double.parseDouble(info.product_price) * info.shopping_number;
                    String s_allprice = df.format(allprice);
                    allprice = Double.parseDouble(s_allprice);
	                number = info.shopping_number;
	                sendINTMessage();
				    sendDoubleMessage();
				}   
            }
        });
		if(info.is_select){
			viewHolderChild.cb_selectgoods.setChecked(true);
		}else{
			viewHolderChild.cb_selectgoods.setChecked(false);
		}
		final ViewHolderChild child = viewHolderChild;
		// Puts the row in edit mode by hiding the pencil, title and count label and showing the
		// amount editor and tick button; the tick handler below reverses this.
		viewHolderChild.imbt_change_amount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				child.imbt_change_amount.setVisibility(View.GONE);
				child.produoct_tittle.setVisibility(View.GONE);
				child.tv_goods_num.setVisibility(View.GONE);
				child.ll_change_amount.setVisibility(View.VISIBLE);
				child.imbt_tick.setVisibility(View.VISIBLE);
			}
		});
		viewHolderChild.imbt_tick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				child.imbt_change_amount.setVisibility(View.VISIBLE);
				child.produoct_tittle.setVisibility(View.VISIBLE);
				child.tv_goods_num.setVisibility(View.VISIBLE);
				child.ll_change_amount.setVisibility(View.GONE);
				child.imbt_tick.setVisibility(View.GONE);
				// This local shadows the field number.
				int number;
				try {
					number = Integer.parseInt(child.et_amount.getText().toString());
				} catch (NumberFormatException e) {
					// Unparsable text falls back to the stored count and is written back to the
					// field, so the check below sends no request.
					number = info.shopping_number;
					child.et_amount.setText(String.valueOf(number));
				}
				// The server is called only when the amount differs from the item's stored
				// shopping_number. The model, the label and, for a selected item, the totals are
				// updated right away and do not wait for the request result.
				if (number != info.shopping_number) {
					changeCartAmount("update", number, info.id);
					info.shopping_number = number;
					child.tv_goods_num.setText("x" + number);
					if (info.is_select) {
						sendINTMessage();
						sendDoubleMessage();
					}
				}
			}
		});
		
		// Plus and minus change only the editor text; shopping_number and the server are updated
		// later by the tick button. For a selected item, each step reports one unit at its unit
		// price.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imbt_reduce:
					int amount = Integer.parseInt(child.et_amount.getText()
							.toString());
					// At 1 the minus button is disabled and shown pressed, so the amount does not
					// go to 0; the plus handler enables it again.
					if (amount <= 1) {
						child.imbt_reduce.setClickable(false);
						child.imbt_reduce.setPressed(true);
						break;
					}
					child.et_amount.setText((amount - 1) + "");
					if (child.cb_selectgoods.isChecked()) {
						calculationSign = 19;
						df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
						number = 1;
						allprice = Double.parseDouble(info.product_price) * 1;
						String s_allprice = df.format(allprice);
						allprice = Double.parseDouble(s_allprice);
						sendINTMessage();
						sendDoubleMessage();
					}
					break;
				case R.id.imbt_add:
					int num = Integer.parseInt(child.et_amount.getText().toString());
					if (num>0) {
						child.imbt_reduce.setClickable(true);
						child.imbt_reduce.setPressed(false);
					}
					child.et_amount.setText((num + 1) + "");
					if (child.cb_selectgoods.isChecked()) {
						calculationSign = 1;
						df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
						number = 1;
						allprice = Double.parseDouble(info.product_price) * 1;
						String s_allprice = df.format(allprice);
						allprice = Double.parseDouble(s_allprice);
						sendINTMessage();
						sendDoubleMessage();
					}
					break;
				}
			}
		};
		viewHolderChild.imbt_add.setOnClickListener(listener);
		viewHolderChild.imbt_reduce.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Child taps are handled by the rl_parent click listener instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Message 10 carries the count as a boxed Integer in obj. The handler is read from
	 * ShopFragment on every send, so that fragment must have set it before any checkbox or button
	 * event fires.
	 */
	private void sendINTMessage() {
		Message msg = new Message();
		msg.what = 10;
		msg.obj = number;
		msg.arg1 = calculationSign;
		handler = ShopFragment.handler;
		handler.sendMessage(msg);
	}

	/**
	 * Message 100 carries the rounded price as a boxed Double in obj.
	 */
	private void sendDoubleMessage() {
		Message doubleMsg = new Message();
		doubleMsg.what = 100;
		doubleMsg.obj = allprice;
		doubleMsg.arg1 = calculationSign;
		handler = ShopFragment.handler;
		handler.sendMessage(doubleMsg);
	}
	
	/**
	 * Builds an EditCartApi request with uid, action act and cart row id; num is set only when
	 * number is nonzero. A progress dialog opens at start and is closed by each of the three
	 * outcome callbacks.
	 */
	private void changeCartAmount(String act, int number, int id) {
		apiClient = new ApiClient(context);
		editCartApi = new EditCartApi();
		editCartApi.setUid(uid);
		editCartApi.setAct(act);
		editCartApi.setId(id);
		if (number != 0) {
			editCartApi.setNum(number);
		}
		apiClient.api(editCartApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(context, "", "加载中...");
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
				ToastUtils.showShortToast(context, error);
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				// For a non-blank reply, the error_msg field is shown as a toast; JSON parse
				// failures are only printed.
				if (StringUtils.isNotBlank(jsonStr)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						ToastUtils.showShortToast(context, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}, true);

	}
	
	/**
	 * Caches the group row's views; it is stored as the row's tag.
	 */
	private
	class ViewHolder {
		TextView tv_agent;
		CheckBox cb_shop_selectgoods;
	}
	
	/**
	 * Caches a product row's views, including the quantity editor that is hidden until edit mode.
	 */
	private
	class ViewHolderChild {
		ImageView product_image;
		TextView produoct_tittle;
		TextView tv_goods_price;
		TextView tv_goods_num;
		ImageButton imbt_change_amount;
		LinearLayout ll_change_amount;
		ImageButton imbt_tick;
		ImageButton imbt_reduce;
		ImageButton imbt_add;
		EditText et_amount;
		CheckBox cb_selectgoods;
		RelativeLayout rl_parent;
	}
}
