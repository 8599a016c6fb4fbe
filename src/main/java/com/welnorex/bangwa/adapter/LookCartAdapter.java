/*
 * Shows a shopping cart as an expandable list in which each group is a MyCartModel with its agent
 * name, and each child is one of that group's products. Checking a shop or a product, pressing
 * plus or minus, or confirming an edited amount becomes a count delta and a price delta. These are
 * posted to LookCartActivity's static handler as two messages, with arg1 set to 1 for adding and
 * 19 for subtracting. A confirmed amount change is also sent to the server through EditCartApi
 * while a progress dialog is shown. The number, allprice and calculationSign fields are scratch
 * values shared by every listener, so each path sets all three before calling sendINTMessage and
 * then sendDoubleMessage.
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
import com.welnorex.bangwa.activity.LookCartActivity;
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
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LookCartAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<MyCartModel> list;
	/**
	 * Item count for the next message with what 10, always non-negative; its direction is carried
	 * in calculationSign.
	 */
	private int number;
	/**
	 * Price delta for the next message with what 100, rounded to at most two decimals before
	 * sending.
	 */
	private double allprice;
	/**
	 * 1 means the receiver should add the deltas and 19 means it should subtract them; it goes
	 * into arg1 of both messages.
	 */
	private int calculationSign;
	/**
	 * Re-read from LookCartActivity.handler on every send, so that handler must be set before the
	 * user can change any selection.
	 */
	private Handler handler;
	private DecimalFormat df;
	/**
	 * User id sent with every cart edit request.
	 */
	private int uid;
	private ApiClient apiClient;
	private EditCartApi editCartApi;

	public LookCartAdapter(Context context,
			ArrayList<MyCartModel> list, int uid) {
		// The list is kept by reference, so the selection flags and quantities changed here are
		// visible to whoever else holds it.
		this.list = list;
		this.context = context;
		this.uid = uid;
	}

	public ArrayList<MyCartModel> getList() {
		return this.list;
	}

	/**
	 * Does not refresh the views; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(ArrayList<MyCartModel> list) {
		this.list = list;
	}

	/**
	 * Posts the item-count delta as message 10, with the count boxed in obj and the sign in arg1.
	 */
	private void sendINTMessage() {
		Message msg = new Message();
		msg.what = 10;
		msg.obj = Integer.valueOf(this.number);
		msg.arg1 = this.calculationSign;
		this.handler = LookCartActivity.handler;
		this.handler.sendMessage(msg);
	}

	/**
	 * Posts the price delta as message 100, with the boxed double in obj and the same sign in
	 * arg1.
	 */
	private void sendDoubleMessage() {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = Double.valueOf(this.allprice);
		msg.arg1 = this.calculationSign;
		this.handler = LookCartActivity.handler;
		this.handler.sendMessage(msg);
	}

	/**
	 * Turns a signed quantity change into the shared fields and sends both messages; the sign
	 * picks 1 or 19 and the magnitude becomes number. Locale.US keeps '.' as the decimal
	 * separator, so the formatted text parses back. Example: price "0.333" with count -3 gives
	 * sign 19, number 3, and 0.999 formatted as "1", so 1.0 is sent.
	 */
	private void sendChange(String price, int count) {
		calculationSign = count < 0 ? 19 : 1;
		number = Math.abs(count);
		df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		allprice = Double.parseDouble(df.format(Double.parseDouble(price) * number));
		sendINTMessage();
		sendDoubleMessage();
	}

	/**
	 * Sends one cart edit request with a fresh ApiClient and EditCartApi for each call; num is
	 * only set when it is non-zero.
	 */
	private void changeCartAmount(String act, int number, int id) {
		this.apiClient = new ApiClient(this.context);
		this.editCartApi = new EditCartApi();
		this.editCartApi.setUid(this.uid);
		this.editCartApi.setAct(act);
		this.editCartApi.setId(id);
		if (number != 0)
			this.editCartApi.setNum(number);
		this.apiClient.api(this.editCartApi, new ApiListener() {
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				String errorMsg;
				// A blank response shows nothing; otherwise the error_msg text is toasted whatever
				// the success flag says.
				if (StringUtils.isNotBlank(jsonStr))
					try {
						JSONObject jsonObject = new JSONObject(
								jsonStr);
						jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						errorMsg = jsonObject.optString("error_msg");
						ToastUtils.showShortToast(
								LookCartAdapter.this.context, errorMsg);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

			}

			public void onError(String error) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(error);
				ToastUtils.showShortToast(LookCartAdapter.this.context,
						error);
			}

			public void onException(Exception e) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}

			// Opens the loading dialog; every other callback closes it.
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(
						LookCartAdapter.this.context, "", "加载中...");
			}
		}, true);
	}

	public int getGroupCount() {
		return this.list.size();
	}

	public int getChildrenCount(int groupPosition) {
		return this.list.get(groupPosition).products.size();
	}

	public Object getGroup(int groupPosition) {
		return this.list.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return this.list.get(groupPosition).products.get(childPosition);
	}

	/**
	 * All ids are 0 and hasStableIds is false, so the list cannot rely on ids to track rows.
	 */
	public long getGroupId(int groupPosition) {
		return 0L;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0L;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Builds or reuses a shop row through ViewHolder and binds the shop's checkbox to the
	 * selection of all its products.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.shop_linear_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_agent = ((TextView) convertView
					.findViewById(R.id.tv_agent));
			viewHolder.cb_shop_selectgoods = ((CheckBox) convertView
					.findViewById(R.id.cb_shop_selectgoods));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCartModel info = this.list.get(groupPosition);
		// The title is the agent name followed by the product count, for example "Shop(3)".
		if ((info != null)
				&& (info.products.size() > 0))
			viewHolder.tv_agent
					.setText(new StringBuilder(String
							.valueOf(info.agent_name)).append("(")
							.append(info.products.size())
							.append(")").toString());
		// Clears the listener left from a recycled row first, so that setChecked does not fire it
		// with another group's position and send false deltas.
		viewHolder.cb_shop_selectgoods.setOnCheckedChangeListener(null);
		viewHolder.cb_shop_selectgoods.setChecked(info.is_select);
		viewHolder.cb_shop_selectgoods
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						// Only products whose state actually flips send a delta. Example: product
						// A is selected with 2 items and product B is unselected with 1 item at
						// "5". Checking the shop sends only B's +1 and +5.
						Iterator iterator = LookCartAdapter.this.list.get(
								groupPosition).products.iterator();
						while (iterator.hasNext()) {
							MyCartModel.Product product = (MyCartModel.Product) iterator
									.next();
							if (product.is_select != isChecked)
								sendChange(product.product_price, isChecked ? product.shopping_number
										: -product.shopping_number);
							product.is_select = isChecked;
						}
						LookCartAdapter.this.list.get(groupPosition).is_select =

						isChecked;
						// Redraws the children so that their checkboxes show the new product
						// flags.
						LookCartAdapter.this.notifyDataSetChanged();

					}
				});
		// This is the same value that was set before the listener was attached, so CompoundButton
		// sees no change and the listener does not fire.
		if (info.is_select) {
			viewHolder.cb_shop_selectgoods.setChecked(true);
			return convertView;
		}

		viewHolder.cb_shop_selectgoods.setChecked(false);
		return convertView;
	}

	/**
	 * Builds or reuses a product row through ViewHolderChild, and wires up selection, the detail
	 * page and amount editing.
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolderChild viewHolderChild;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.shop_cart_item, null);
			viewHolderChild = new ViewHolderChild();
			viewHolderChild.product_image = ((ImageView) convertView.findViewById(R.id.product_image));
			viewHolderChild.produoct_tittle = ((TextView) convertView.findViewById(R.id.produoct_tittle));
			viewHolderChild.tv_goods_price = ((TextView) convertView.findViewById(R.id.tv_goods_price));
			viewHolderChild.tv_goods_num = ((TextView) convertView.findViewById(R.id.tv_goods_num));
			viewHolderChild.cb_selectgoods = ((CheckBox) convertView.findViewById(R.id.cb_selectgoods));
			viewHolderChild.imbt_change_amount = ((ImageButton) convertView.findViewById(R.id.imbt_change_amount));
			viewHolderChild.ll_change_amount = ((LinearLayout) convertView.findViewById(R.id.ll_change_amount));
			viewHolderChild.imbt_tick = ((ImageButton) convertView.findViewById(R.id.imbt_tick));
			viewHolderChild.imbt_reduce = ((ImageButton) convertView.findViewById(R.id.imbt_reduce));
			viewHolderChild.imbt_add = ((ImageButton) convertView.findViewById(R.id.imbt_add));
			viewHolderChild.et_amount = ((EditText) convertView.findViewById(R.id.et_amount));
			viewHolderChild.rl_parent = ((RelativeLayout) convertView.findViewById(R.id.rl_parent));
			convertView.setTag(viewHolderChild);
		} else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		final MyCartModel.Product info = this.list.get(groupPosition).products
				.get(childPosition);
		// A tap on the row opens the goods detail screen with the product id and table_type as
		// extras.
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

		// Clears the image when there is no URL so that a recycled row does not keep the picture
		// of another product.
		if (!StringUtils.isEmpty(info.product_image))
			BaseApplication
					.getInstance()
					.getImageWorker()
					.loadBitmap(info.product_image, viewHolderChild.product_image);
		else
			viewHolderChild.product_image.setImageDrawable(null);
		viewHolderChild.produoct_tittle.setText(info.product_name);
		viewHolderChild.tv_goods_price.setText("￥" + info.product_price);
		viewHolderChild.tv_goods_num.setText("x" + info.shopping_number);
		viewHolderChild.et_amount.setText(new StringBuilder().append(
				info.shopping_number).toString());
		viewHolderChild.cb_selectgoods
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						// Checking adds the whole line and unchecking subtracts it. Example: price
						// "8.8" with 3 items sends number 3 and 26.4, with sign 1 or 19.
						if (isChecked) {
							info.is_select = true;
							calculationSign = 1;
							allprice = (Double.parseDouble(info.product_price) * (info.shopping_number));
							df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
							String s_allprice = df.format(allprice);
							allprice = Double.parseDouble(s_allprice);
							number = info.shopping_number;
							sendINTMessage();
							sendDoubleMessage();
							return;
						}

						info.is_select = false;
						calculationSign = 19;
						df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
						allprice = (Double.parseDouble(info.product_price) * info.shopping_number);
						String s_allprice = df.format(allprice);
						allprice = Double.parseDouble(s_allprice);
						number = info.shopping_number;
						sendINTMessage();
						sendDoubleMessage();
					}
				});
		if (info.is_select) {
			viewHolderChild.cb_selectgoods.setChecked(true);
		} else {
			viewHolderChild.cb_selectgoods.setChecked(false);
		}
		// A final alias for the holder that the click listeners below can capture.
		final ViewHolderChild child = viewHolderChild;
		// Switches the row into edit mode: the title and the "x" count are hidden, and the amount
		// editor and the tick button are shown.
		viewHolderChild.imbt_change_amount
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						child.imbt_change_amount.setVisibility(View.GONE);
						child.produoct_tittle.setVisibility(View.GONE);
						child.tv_goods_num.setVisibility(View.GONE);
						child.ll_change_amount.setVisibility(View.VISIBLE);
						child.imbt_tick.setVisibility(View.VISIBLE);
					}
				});
		// Leaves edit mode and applies the typed amount. Text that cannot be parsed is put back to
		// the stored count, so nothing changes.
		viewHolderChild.imbt_tick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				child.imbt_change_amount.setVisibility(View.VISIBLE);
				child.produoct_tittle.setVisibility(View.VISIBLE);
				child.tv_goods_num.setVisibility(View.VISIBLE);
				child.ll_change_amount.setVisibility(View.GONE);
				child.imbt_tick.setVisibility(View.GONE);
				int amount;
				try {
					amount = Integer.parseInt(child.et_amount.getText().toString());
				} catch (NumberFormatException e) {
					amount = info.shopping_number;
					child.et_amount.setText(String.valueOf(amount));
				}
				// The delta is computed before shopping_number is overwritten, because it needs
				// the old value. Example: 2 changed to 5 at price "4" sends +3 and 12.0, but only
				// if the product is selected.
				if (amount != info.shopping_number) {
					changeCartAmount("update", amount, info.id);
					if (child.cb_selectgoods.isChecked())
						sendChange(info.product_price, amount - info.shopping_number);
					info.shopping_number = amount;
					child.tv_goods_num.setText("x" + amount);
				}

			}
		});
		// Plus and minus change only the amount field and, for a selected product, the totals by
		// one unit price. The stored shopping_number is not changed here.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				default:
					return;
				case R.id.imbt_reduce:
					int reduceNum = Integer.parseInt(viewHolderChild.et_amount.getText()
							.toString());
					// At 1 or below the reduce button is disabled and shown pressed, so the amount
					// does not drop below 1 from this button.
					if (reduceNum <= 1) {
						viewHolderChild.imbt_reduce.setClickable(false);
						viewHolderChild.imbt_reduce.setPressed(true);
						return;
					}
					viewHolderChild.et_amount.setText(new StringBuilder()
							.append(reduceNum - 1).toString());
					if (viewHolderChild.cb_selectgoods.isChecked()) {
						calculationSign = 19;
						df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
						number = 1;
						allprice = (Double.parseDouble(info.product_price) * 1.0D);
						String s_allprice = df.format(allprice);
						allprice = Double.parseDouble(s_allprice);
						sendINTMessage();
						sendDoubleMessage();
						return;
					}
					return;
				case R.id.imbt_add:
					int addNum = Integer.parseInt(viewHolderChild.et_amount.getText()
							.toString());
					// Any positive amount re-enables the reduce button that a previous press may
					// have disabled.
					if (addNum > 0) {
						viewHolderChild.imbt_reduce.setClickable(true);
						viewHolderChild.imbt_reduce.setPressed(false);
					}
					viewHolderChild.et_amount.setText(new StringBuilder()
							.append(addNum + 1).toString());
					if (viewHolderChild.cb_selectgoods.isChecked()) {
						calculationSign = 1;
						df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
						number = 1;
						allprice = (Double.parseDouble(info.product_price) * 1.0D);
						String s_allprice = df.format(allprice);
						allprice = Double.parseDouble(s_allprice);
						sendINTMessage();
						sendDoubleMessage();
					}
				}
			}
		};
		viewHolderChild.imbt_add.setOnClickListener(listener);
		viewHolderChild.imbt_reduce.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Children are not selectable; taps are handled by rl_parent's click listener instead.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Cached views of a shop row, stored as the row's tag.
	 */
	private class ViewHolder {
		CheckBox cb_shop_selectgoods;
		TextView tv_agent;

		private ViewHolder() {
		}
	}

	/**
	 * Cached views of a product row, covering both display mode and amount-editing mode.
	 */
	private class ViewHolderChild {
		CheckBox cb_selectgoods;
		EditText et_amount;
		ImageButton imbt_add;
		ImageButton imbt_change_amount;
		ImageButton imbt_reduce;
		ImageButton imbt_tick;
		LinearLayout ll_change_amount;
		ImageView product_image;
		TextView produoct_tittle;
		RelativeLayout rl_parent;
		TextView tv_goods_num;
		TextView tv_goods_price;

		private ViewHolderChild() {
		}
	}
}
