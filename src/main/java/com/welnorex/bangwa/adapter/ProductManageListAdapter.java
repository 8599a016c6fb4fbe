/*
 * Fills a swipeable product-management list from a caller-supplied list of ProductDetailModel. The
 * swipe library asks generateView for a row and then fillValues to bind it. Binding sets the
 * picture, name, model, member price and review status of the row. It also wires three actions:
 * tapping the row opens the product in edit mode, the detail button opens an image screen, and the
 * delete button asks for confirmation. After confirmation it calls DelProductApi. When the server
 * reports success, the item is removed from the shared list and the list is redrawn.
 */
package com.welnorex.bangwa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.ImageCheckActivity;
import com.welnorex.bangwa.activity.ProductAddActivity;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.DelProductApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * productManageListAdapter
 * 
 */
public class ProductManageListAdapter extends BaseSwipeAdapter {
	/**
	 * Holds the list reference the caller passed in, not a copy, so removals after a delete also
	 * change the caller's list.
	 */
	private List<ProductDetailModel> list;
	private Context c;
	private LayoutInflater layoutInflater;
	private int position;

	public ProductManageListAdapter(Context c, List<ProductDetailModel> list) {
		this.list = list;
		this.c = c;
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
		return position;
	}

	/**
	 * Tells the swipe library which view inside each row layout is the swipe container that slides
	 * to reveal the buttons.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Passing a null parent means the root layout params of the item layout are not applied
		// against the list.
		return layoutInflater.inflate(R.layout.product_manage_list_item, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// A new holder is built and every view is looked up again on each bind. The holder is
		// final so the dialog and API callbacks below can reach it.
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
		viewHolder.txt_product_title = (TextView) convertView.findViewById(R.id.txt_product_title);
		viewHolder.txt_product_no = (TextView) convertView.findViewById(R.id.txt_product_no);
		viewHolder.txt_product_price = (TextView) convertView.findViewById(R.id.txt_product_price);
		viewHolder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
		viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		viewHolder.btn_detail = (Button) convertView.findViewById(R.id.btn_detail);

		// Captured as final so the click listeners act on the product of this position at bind
		// time.
		final ProductDetailModel productModel = list.get(position);
		// Opens ProductAddActivity with the whole model and act set to "edit", so that screen
		// edits this product instead of creating one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, ProductAddActivity.class);
				intent.putExtra("productDetailModel", productModel);
				intent.putExtra("act", "edit");
				c.startActivity(intent);
			}
		});
		// Clearing the drawable when there is no image keeps a reused row from showing the
		// previous product's picture.
		if (!StringUtils.isEmpty(productModel.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(productModel.image, viewHolder.img_product);
		} else {
			viewHolder.img_product.setImageDrawable(null);
		}
		viewHolder.txt_product_title.setText(productModel.name);
		viewHolder.txt_product_no.setText("型号：" + productModel.model);
		viewHolder.txt_product_price.setText("会员价：" + StringUtils.decimal(productModel.price));
		// Only status 0 counts as under review. Any other value, for example 1 or 2, is shown as
		// approved.
		if (productModel.status == 0) {// 审核中
			viewHolder.tv_status.setText("审核中");
		} else {
			viewHolder.tv_status.setText("审核通过");
		}
		// The detail button hands the same model to ImageCheckActivity.
		viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, ImageCheckActivity.class);
				intent.putExtra("productDetailModel", productModel);
				c.startActivity(intent);
			}
		});
		/* 实现点击删除按钮弹出提示框 */
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setMessage("确认删除产品吗？");
				builder.setTitle("提示");
				// 按钮
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ApiClient client = new ApiClient(c);
						// The product id goes through Integer.valueOf and the user id comes from
						// the logged-in user. The literal 2 is passed to the API as it stands.
						DelProductApi delProductApi = new DelProductApi(Integer.valueOf(productModel.id), BaseApplication.getInstance().getLoginUser().uid, 2);
						// onStart opens a progress dialog, and each of onException, onError and
						// onComplete closes it before handling the result.
						client.api(delProductApi, new ApiListener() {
							@Override
							public void onStart() {
								ProgressDialogUtil.openProgressDialog(c, "", "正在加载...");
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
								// The reply is read as a BaseModel wrapping a ProductDetailModel.
								// Only its success flag and error_msg are used here.
								BaseModel<ProductDetailModel> base = gson.fromJson(jsonStr, type);
								if (!StringUtils.isBlank(base.error_msg)) {
									ToastUtils.showShortToast(c, base.error_msg);
								}
								// On success the item at the bound position is removed, and
								// notifyDataSetChanged makes the list rebind, so later rows shift
								// up one position.
								if (base.success) {
									list.remove(position);
									notifyDataSetChanged();
									if (viewHolder.mHorizontalScrollView != null) {
										viewHolder.mHorizontalScrollView.smoothScrollTo(0, 0);
									}
								} else {
									ToastUtils.showShortToast(c, base.error_msg);
								}
							}
						}, true);
					}
				});
				// Cancelling only dismisses the dialog and resets the scroll; nothing is sent to
				// the server.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (viewHolder.mHorizontalScrollView != null) {
							viewHolder.mHorizontalScrollView.smoothScrollTo(0, 0);
						}
					}
				});
				builder.create().show();
			}
		});
	}

	class ViewHolder {
		ImageView img_product;
		TextView txt_product_title;
		TextView txt_product_no;
		TextView txt_product_price;
		Button btn_detail;
		Button btn_delete;
		HorizontalScrollView mHorizontalScrollView;
		TextView tv_status;
	}
}
