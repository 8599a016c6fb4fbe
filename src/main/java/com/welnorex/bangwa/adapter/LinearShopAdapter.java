/*
 * Binds one group's cart products as rows with a select checkbox, a price, a count and an inline
 * quantity editor. Selection and quantity changes are reported to ShopFragment through its static
 * handler as two messages: what=10 carries a count in obj, and what=100 carries a price rounded to
 * two decimals. In both, arg1 is the direction: 1 for an increase and 19 for a decrease. The
 * shared fields number, allprice and calculationSign are written just before each pair of sends,
 * which read them. Confirming an edited quantity with the tick button calls changeCartAmount to
 * send an "update" request and updates the product's shopping_number locally.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.welnorex.bangwa.model.MyCartModel.Product;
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

public class LinearShopAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Product> list;
	private LayoutInflater layoutInflater;
	private DecimalFormat df;
	/**
	 * The price amount sent in the what=100 message, rounded to at most two decimals before it is
	 * sent.
	 */
	private double allprice;

	public ArrayList<Product> getList() {
		return list;
	}

	public void setList(ArrayList<Product> list) {
		this.list = list;
	}

	private double singlePrice;
	/**
	 * The item count sent in the what=10 message; it holds a full quantity or a single unit,
	 * depending on the action.
	 */
	private int number;
	private Boolean isSelect;
	private Handler handler;
	/**
	 * Set to 1 when the fragment should add the amounts and to 19 when it should subtract them.
	 */
	private int calculationSign;
	private int uid;
	private int parentPosition;
	private ApiClient apiClient;
	private EditCartApi editCartApi;

	/**
	 * The handler is read from ShopFragment.handler at send time, so the fragment must have set it
	 * before any row action; number is boxed into obj as an Integer.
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
	 * Sends allprice boxed as a Double, with the same what/arg1 scheme as the count message.
	 */
	private void sendDoubleMessage() {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = allprice;
		msg.arg1 = calculationSign;
		handler = ShopFragment.handler;
		handler.sendMessage(msg);

	}

	/**
	 * uid identifies the user in cart edit requests sent by changeCartAmount.
	 */
	public LinearShopAdapter(Context context, ArrayList<Product> list, int uid, int parentPosition) {
		this.list = list;
		this.context = context;
		this.uid = uid;
		this.parentPosition = parentPosition;
		layoutInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.shop_cart_item, null);
			holder = new ViewHolder();
			holder.product_image = (ImageView) convertView
					.findViewById(R.id.product_image);
			holder.produoct_tittle = (TextView) convertView
					.findViewById(R.id.produoct_tittle);
			holder.tv_goods_price = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tv_goods_num = (TextView) convertView
					.findViewById(R.id.tv_goods_num);

			holder.cb_selectgoods = (CheckBox) convertView
					.findViewById(R.id.cb_selectgoods);

			holder.imbt_change_amount = (ImageButton) convertView
					.findViewById(R.id.imbt_change_amount);
			holder.ll_change_amount = (LinearLayout) convertView
					.findViewById(R.id.ll_change_amount);
			holder.imbt_tick = (ImageButton) convertView
					.findViewById(R.id.imbt_tick);
			holder.imbt_reduce = (ImageButton) convertView
					.findViewById(R.id.imbt_reduce);
			holder.imbt_add = (ImageButton) convertView
					.findViewById(R.id.imbt_add);
			holder.et_amount = (EditText) convertView
					.findViewById(R.id.et_amount);
			holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Product info = list.get(position);
		// Tapping the row opens the product detail with product_id as "id", which differs from the
		// cart entry id used for edits.
		holder.rl_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, B2CGoodsDetaliActivity.class);
				String pid = info.product_id;
				intent.putExtra("id", pid);
				context.startActivity(intent);
			}
		});
		if (!StringUtils.isEmpty(info.product_image)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.product_image, holder.product_image);
		} else {
			holder.product_image.setImageDrawable(null);
		}
		holder.produoct_tittle.setText(info.product_name);
		// The price text is shown with a yuan sign in front.
		holder.tv_goods_price.setText("￥" + info.product_price);
		holder.tv_goods_num.setText("x" + info.shopping_number);
		// The editor starts at the stored count; the edit and tick handlers parse this text back
		// as an int.
		holder.et_amount.setText(info.shopping_number + "");

		// This listener is installed before setChecked below, so binding a recycled row whose
		// checkbox state differs from is_select runs it and sends the totals for that product.
		holder.cb_selectgoods
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						LogUtil.Log("BOO",
								isChecked + "111111111111111111111");
						if (isChecked) {

							info.is_select = true;
							calculationSign = 1;
							// 计算单件总价
							allprice = Double.parseDouble(info.product_price)
									* info.shopping_number;
							// 控制完钱数小数点位数
							df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
							// For example, price "12.5" with count 3 gives 37.5. Using "#.##" with
							// US symbols rounds to two decimals and always writes '.', so the
							// parseDouble below succeeds whatever the device locale is.
							String s_allprice = df.format(allprice);
							allprice = Double.parseDouble(s_allprice);

							// 把allprice传出去。
							number = info.shopping_number;

							sendINTMessage();
							sendDoubleMessage();
						} else {
							info.is_select = false;
							// Unchecking sends the same full amount and count as checking, but
							// with sign 19 so that the fragment subtracts them.
							calculationSign = 19;
							df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
							allprice = Double.parseDouble(info.product_price)
									* info.shopping_number;
							String s_allprice = df.format(allprice);
							allprice = Double.parseDouble(s_allprice);
							number = info.shopping_number;

							sendINTMessage();
							sendDoubleMessage();
						}

					}

				});
		// Restores the checkbox from the model, because the recycled row may still show the
		// previous product's state.
		if (info.is_select) {
			holder.cb_selectgoods.setChecked(true);
		} else {
			holder.cb_selectgoods.setChecked(false);
		}

		LogUtil.Log("BOO", "fffff");
		// A final copy of this row's holder, for the anonymous listeners below.
		final ViewHolder holder2 = holder;
		holder.imbt_change_amount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 把原来的数量存着
				holder2.originalnumber = Integer.parseInt(holder2.et_amount.getText()
						.toString());

				// Swaps the title and count for the editor and tick button. The count already in
				// the editor is saved as originalnumber so the tick handler can work out the
				// change; the editor text must parse as an int here.
				holder2.imbt_change_amount.setVisibility(View.GONE);
				holder2.produoct_tittle.setVisibility(View.GONE);
				holder2.tv_goods_num.setVisibility(View.GONE);
				holder2.ll_change_amount.setVisibility(View.VISIBLE);
				holder2.imbt_tick.setVisibility(View.VISIBLE);
			}
		});

		holder.imbt_tick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder2.imbt_change_amount.setVisibility(View.VISIBLE);
				holder2.produoct_tittle.setVisibility(View.VISIBLE);
				holder2.tv_goods_num.setVisibility(View.VISIBLE);
				holder2.ll_change_amount.setVisibility(View.GONE);
				holder2.imbt_tick.setVisibility(View.GONE);
				// Empty or non-numeric text keeps the original quantity.
				int number;
				try {
					number = Integer.parseInt(holder2.et_amount.getText()
							.toString());
				} catch (NumberFormatException e) {
					number = holder2.originalnumber;
					holder2.et_amount.setText(number + "");
				}
				// Only a changed quantity goes to the server, and the local count and badge update
				// without waiting for the reply. A selected item also resends the totals.
				if (holder2.cb_selectgoods.isChecked() && number != holder2.originalnumber) {
					// For example, original 2, new 5 and price "10" give sign 1, a count of 3 and
					// a price of 30. Going from 5 back to 2 gives sign 19 with the same values.
					calculationSign = number > holder2.originalnumber ? 1 : 19;
					// The local number shadows the field, so the field is written through the
					// outer instance for sendINTMessage to read.
					LinearShopAdapter.this.number = Math.abs(number - holder2.originalnumber);
					df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					allprice = Double.parseDouble(df.format(Double.parseDouble(info.product_price)
							* LinearShopAdapter.this.number));
					sendINTMessage();
					sendDoubleMessage();
				}
				if (number != holder2.originalnumber) {
					// The server gets the new absolute quantity under the cart entry id.
					changeCartAmount("update", number, info.id);
					info.shopping_number = number;
					holder2.tv_goods_num.setText("x" + number);
					// Rebinding resets each row's editor text from shopping_number.
					notifyDataSetChanged();
				}
			}
		});
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add and reduce buttons share this listener, which dispatches on view id;
				// each step changes only the editor text and does not save the quantity.
				switch (v.getId()) {
				case R.id.imbt_reduce:

					int num2 = Integer.parseInt(holder2.et_amount.getText()
							.toString());
					// At 1 or less, the reduce button is made unclickable and shown as pressed, so
					// this button never takes the count below 1.
					if (num2 <= 1) {
						// 取消点击效果
						holder2.imbt_reduce.setClickable(false);
						holder2.imbt_reduce.setPressed(true);
					} else {
						// 每减一个，数量减一，总价减对应的值。
						holder2.et_amount.setText(new StringBuilder(
								String.valueOf(num2 - 1)).toString());
						// Only a selected product changes the totals, and each step sends one
						// unit's price with sign 19.
						if (holder2.cb_selectgoods.isChecked()) {
							calculationSign = 19;
							df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

							number = 1;

							allprice = Double.parseDouble(info.product_price)
									* 1;
							String s_allprice = df.format(allprice);
							allprice = Double.parseDouble(s_allprice);

							// 送出去到shopfragment减
							sendINTMessage();
							sendDoubleMessage();
						}

					}
					break;

				case R.id.imbt_add:
					int num = Integer.parseInt(holder2.et_amount.getText()
							.toString());
					// Any positive count re-enables the reduce button that was disabled at 1.
					if (num > 0) {
						holder2.imbt_reduce.setClickable(true);
						holder2.imbt_reduce.setPressed(false);
					}

					holder2.et_amount.setText(new StringBuilder(String
							.valueOf(num + 1)).toString());
					if (holder2.cb_selectgoods.isChecked()) {
						calculationSign = 1;
						// 计算单件总价
						df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
						// Each add step reports one unit and one unit's price with sign 1.
						number = 1;
						allprice = Double.parseDouble(info.product_price)
								* number;
						String s_allprice = df.format(allprice);
						allprice = Double.parseDouble(s_allprice);
						// 把allprice传出去。
						sendINTMessage();
						sendDoubleMessage();
					}

					break;
				default:
					break;
				}
			}
		};
		holder.imbt_add.setOnClickListener(onClickListener);
		holder.imbt_reduce.setOnClickListener(onClickListener);

		return convertView;
	}

	private class ViewHolder {
		public ImageView product_image;
		public TextView produoct_tittle;
		public TextView tv_goods_price;
		public TextView tv_goods_num;
		public CheckBox cb_selectgoods;

		public ImageButton imbt_change_amount;
		public ImageButton imbt_tick;
		public LinearLayout ll_change_amount;
		public ImageButton imbt_reduce;
		public ImageButton imbt_add;
		public EditText et_amount;
		public RelativeLayout rl_parent;
		public int originalnumber;
	}

	/**
	 * Builds an EditCartApi request from uid, the action, the cart entry id and, when nonzero, the
	 * quantity, then sends it through ApiClient. A progress dialog is opened when the request
	 * starts and closed in the exception, error and completion callbacks. A non-blank response
	 * shows its error_msg as a toast.
	 */
	private void changeCartAmount(String act, int number, int id) {

		apiClient = new ApiClient(context);
		editCartApi = new EditCartApi();
		editCartApi.setUid(uid);
		editCartApi.setAct(act);
		editCartApi.setId(id);
		// A number of 0 leaves num unset on the request.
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
				// Exceptions show a generic network-error toast, while onError shows the server's
				// error text.
				ToastUtils.showShortToast(context, "网络异常");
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
				if (StringUtils.isNotBlank(jsonStr)) {

					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						// The toast is shown for any response that parses as JSON, whatever its
						// success value.
						ToastUtils.showShortToast(context, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}, true);
	}
}
