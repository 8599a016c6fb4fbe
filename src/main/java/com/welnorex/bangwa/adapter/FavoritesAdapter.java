/*
 * Shows the user's favorites in one of two layouts, chosen by the type passed to the constructor.
 * Type 0 binds goods (name, model number, price, and an image through the image worker); any other
 * value binds stores (store name, number, location, and a logo through ImageUtils). Each row's
 * button asks for confirmation in a dialog, then sends a DelfavoriteApi request for that favorite
 * with the logged-in user's uid and a delete type code. When the request completes, the response
 * is parsed as BaseModel<String> and an "action.favorites" broadcast is sent. Tapping a row's
 * collect layout opens B2CGoodsDetaliActivity for that favorite.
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
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.DelfavoriteApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.FavoritesModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
	private List<FavoritesModel> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Chooses the row layout for the whole adapter: 0 is the goods tab and anything else is the
	 * store tab. The value 1 also selects its own delete type codes.
	 */
	private int favoritesType;
	private DelfavoriteApi api;
	/**
	 * Delete type code sent to the API. It is shared by all rows and kept between clicks, and each
	 * confirmation handler may reassign it before use.
	 */
	private int typeNew;
	private UserModel userInfo;

	private ApiClient apiClient;

	/**
	 * Set to the current item's type on each getView; the local Type variable inside the
	 * completion callbacks shadows it.
	 */
	private String type;

	/**
	 * The int type argument is stored as favoritesType; the String field type is filled only in
	 * getView.
	 */
	public FavoritesAdapter(Context context, List<FavoritesModel> list, int type) {
		this.list = list;
		this.context = context;
		this.favoritesType = type;
		this.layoutInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.favorites_item, null);
			viewHolder = new ViewHolder();
			viewHolder.fa_image = (ImageView) convertView
					.findViewById(R.id.fa_image);
			viewHolder.fa_name = (TextView) convertView
					.findViewById(R.id.fa_name);
			viewHolder.fa_number = (TextView) convertView
					.findViewById(R.id.fa_number);
			viewHolder.fa_price = (TextView) convertView
					.findViewById(R.id.fa_price);
			viewHolder.fa_button = (Button) convertView
					.findViewById(R.id.fa_button);
			viewHolder.ll_product_collectLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_product_collect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FavoritesModel info = list.get(position);
		type = info.type;
		if (favoritesType == 0) {
			viewHolder.fa_name.setText(info.name);
			viewHolder.fa_number.setText("型号：" + info.itemNum);
			viewHolder.fa_price.setText("￥" + StringUtils.decimal(info.price));
			if (StringUtils.isNotEmpty(info.imageName)) {
				BaseApplication.getInstance().getImageWorker()
						.loadBitmap(info.imageName, viewHolder.fa_image);
			} else {
				viewHolder.fa_image.setImageDrawable(null);
			}
			// Listeners are reassigned on every bind, so a recycled row's button acts on the item
			// now shown through the final local info.
			viewHolder.fa_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
					builder.setMessage("确认取消收藏吗？");
					builder.setTitle("邦娃良品");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The logged-in user is read when the dialog is confirmed, not
									// at bind time, so the uid belongs to whoever is signed in at
									// that moment.
									userInfo = BaseApplication.getInstance()
											.getLoginUser();
									// Item type "0" sends 0 and "3" sends 3. Any other type leaves
									// typeNew at the value from the previous deletion, or at 0 if
									// none has run yet.
									if ("0".equals(info.type)) {
										typeNew = 0;
									} else if ("3".equals(info.type)) {
										typeNew = 3;
									}

									apiClient = new ApiClient(
											context);
									api = new DelfavoriteApi();
									api.setType(typeNew);
									api.setFavoriteId(info.favoritesid);
									api.setUid(userInfo.uid);
									// The trailing true is passed through to ApiClient. Each of
									// the three outcome callbacks closes the progress dialog
									// before doing anything else.
									apiClient.api(api, new ApiListener() {

										@Override
										public void onComplete(
												String jsonStr) {
											ProgressDialogUtil
													.closeProgressDialog();
											try {
												Gson gson = new Gson();
												Type type = new TypeToken<BaseModel<String>>() {
												}
														.getType();
												BaseModel<String> base = gson
														.fromJson(
																jsonStr,
																type);
												// A toast shows error_msg only when success is true.
												// The broadcast below is sent either way, but an
												// exception while parsing skips both.
												if (base.success) {
													Toast.makeText(
															context,
															base.error_msg,
															Toast.LENGTH_SHORT)
															.show();
												}
												// Broadcasts "action.favorites" so that any receiver
												// registered for it can react to the deletion; the
												// adapter itself leaves the list unchanged.
												Intent intent = new Intent();
												intent.setAction("action.favorites");
												context.sendBroadcast(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// Exceptions are only logged, with nothing shown to the
										// user; onError below also shows the error text as a
										// toast.
										@Override
										public void onException(
												Exception e) {
											ProgressDialogUtil
													.closeProgressDialog();
											LogUtil.ErrorLog(e);
										}

										@Override
										public void onError(
												String error) {
											ProgressDialogUtil
													.closeProgressDialog();
											LogUtil.Log(error);
											Toast.makeText(context,
													error,
													Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onStart() {
										}
									}, true);

								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.create().show();

				}
			});

		} else {
			// Store rows reuse the same three text views for store name, number and location.
			viewHolder.fa_name.setText(info.store_name);
			viewHolder.fa_number.setText(info.number);
			viewHolder.fa_price.setText(info.location);
			if (StringUtils.isNotEmpty(info.logo)) {
				ImageUtils.loadImage(context,info.logo, viewHolder.fa_image);
			} else {
				viewHolder.fa_image.setImageDrawable(null);
			}
			viewHolder.fa_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
					builder.setMessage("确认取消收藏吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									userInfo = BaseApplication.getInstance()
											.getLoginUser();
									// delete type depends on the user level and the favorites tab
									if (userInfo.type == 64) {
										// With user type 64, tab 1 sends 2 and other tabs send 0.
										// For any other user type, tab 1 sends 3 and other tabs
										// send 1; for example, a user of type 10 on tab 2 sends 1.
										if (favoritesType == 1) {
											typeNew = 2;
										} else {
											typeNew = 0;
										}
									} else {
										if (favoritesType == 1) {
											typeNew = 3;
										} else {
											typeNew = 1;
										}
									}

									apiClient = new ApiClient(
											context);
									api = new DelfavoriteApi();
									api.setType(typeNew);
									api.setFavoriteId(info.favoritesid);
									api.setUid(userInfo.uid);
									apiClient.api(api, new ApiListener() {

										@Override
										public void onComplete(
												String jsonStr) {
											ProgressDialogUtil
													.closeProgressDialog();
											try {
												Gson gson = new Gson();
												Type type = new TypeToken<BaseModel<String>>() {
												}
														.getType();
												BaseModel<String> base = gson
														.fromJson(
																jsonStr,
																type);
												if (base.success) {
													Toast.makeText(
															context,
															base.error_msg,
															Toast.LENGTH_SHORT)
															.show();
												}
												Intent intent = new Intent();
												intent.setAction("action.favorites");
												context.sendBroadcast(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onException(
												Exception e) {
											ProgressDialogUtil
													.closeProgressDialog();
											LogUtil.ErrorLog(e);
										}

										@Override
										public void onError(
												String error) {
											ProgressDialogUtil
													.closeProgressDialog();
											LogUtil.Log(error);
											Toast.makeText(context,
													error,
													Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onStart() {
										}
									}, true);

								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.create().show();

				}
			});

		}

		// Attached in both tabs, using the same favoritesid and item type to open the detail
		// screen.
		viewHolder.ll_product_collectLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								B2CGoodsDetaliActivity.class);
						// The favorite id is sent as a String "id" extra, and table_type is 2 for
						// item type "3" and 0 otherwise. For example, favoritesid 57 with type "3"
						// sends id "57" and table_type 2.
						int pid = info.favoritesid;
						if ("3".equals(info.type)) {
							intent.putExtra("table_type", 2);
						} else {
							intent.putExtra("table_type", 0);
						}
						intent.putExtra("id",
								String.valueOf(pid)
								);
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Holds the six child views found at inflation. In store rows, fa_number and fa_price carry
	 * the number and location instead of the model number and price.
	 */
	private class ViewHolder {
		ImageView fa_image;
		TextView fa_name;
		TextView fa_number;
		TextView fa_price;
		Button fa_button;
		LinearLayout ll_product_collectLayout;
	}
}
