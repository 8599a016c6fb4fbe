/*
 * Shows one product fetched by id, then lets the user pick color and spec values, add the product
 * to the cart or buy it now, toggle a favorite and share it. onCreate reads the extras and wires
 * the views, loadData fetches the product into info, and init fills the views and then checks the
 * favorite state if a user is logged in. The two spec grids share colorPosition and
 * standardPosition: initSku reads them to redraw both grids, and addCart reads them to pick the
 * parameters it sends. Until info is set, every click except back is ignored, and cart or favorite
 * actions first need a logged-in user.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ColorAdapter;
import com.welnorex.bangwa.adapter.CommentListAdapter;
import com.welnorex.bangwa.adapter.StandardAdapter;
import com.welnorex.bangwa.api.AddCartApi;
import com.welnorex.bangwa.api.AddfavoritesApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.DelfavoriteApi;
import com.welnorex.bangwa.api.ProductDetailApi;
import com.welnorex.bangwa.api.SearchFavoriteApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MinfoModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：图片、名称、价格、颜色与规格、评价，加入购物车、立即购买、收藏、分享。
 * Extras: "id" (int or String), "table_type" (2 for the second product table), and from the
 * promotions "pro_price", "number", "mid", "buy_type".
 */
public class B2CGoodsDetaliActivity extends Activity implements View.OnClickListener {
	private Button btn_head_left, btn_head_right, btn_add_cart, btn_buy;
	private TextView txt_head_title, gd_goods_name_text, gd_goods_price, tv_image_count,
			tv_comment_count, tv_graphic, tv_image_detail, tv_post, tv_code, tv_collection, tv_cancle_collection;
	private ImageView iv_product;
	private GridViewForScrollView gv_color, gv_standard, gv_comment;
	private ColorAdapter colorAdapter;
	private StandardAdapter standardAdapter;
	private ApiClient client;
	private ProductDetailModel info;
	private UserModel userInfo;
	private int id;
	private int tableType;
	/**
	 * Promotion price from the extras, or null when the product was not opened from a promotion;
	 * it replaces the shown price and is sent to the cart next to the regular price.
	 */
	private String proPrice;
	/**
	 * Kept as text and turned into an int only when the cart request is built.
	 */
	private String mid;
	private int buyType;
	/**
	 * Index into info.sku of the chosen color, null until the user taps one, so addCart can tell
	 * "nothing chosen" apart from index 0.
	 */
	private Integer colorPosition;
	/**
	 * Index into info.sku2 of the chosen spec, null until one is tapped.
	 */
	private Integer standardPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialized here, before share() builds any OnekeyShare.
		ShareSDK.initSDK(this);
		setContentView(R.layout.b2c_goods_detail_activity);
		// Callers put the id either as a number or as its text.
		id = Integer.valueOf(String.valueOf(getIntent().getExtras().get("id")));
		// Defaults to 0 when absent; only the value 2 changes the table type sent to the detail,
		// cart and favorite APIs.
		tableType = getIntent().getIntExtra("table_type", 0);
		proPrice = getIntent().getStringExtra("pro_price");
		mid = getIntent().getStringExtra("mid");
		buyType = getIntent().getIntExtra("buy_type", 0);

		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("商品详情");
		btn_head_right.setText("分享");
		iv_product = (ImageView) findViewById(R.id.iv_product);
		tv_image_count = (TextView) findViewById(R.id.tv_image_count);
		gd_goods_name_text = (TextView) findViewById(R.id.gd_goods_name_text);
		gd_goods_price = (TextView) findViewById(R.id.gd_goods_price);
		gv_color = (GridViewForScrollView) findViewById(R.id.gv_color);
		gv_standard = (GridViewForScrollView) findViewById(R.id.gv_standard);
		gv_comment = (GridViewForScrollView) findViewById(R.id.gv_comment);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		tv_graphic = (TextView) findViewById(R.id.tv_graphic);
		tv_image_detail = (TextView) findViewById(R.id.tv_image_detail);
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		tv_cancle_collection = (TextView) findViewById(R.id.tv_cancle_collection);
		btn_add_cart = (Button) findViewById(R.id.btn_add_cart);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		// One listener, onClick, serves all these views and dispatches on the view id.
		for (View v : new View[] { btn_head_left, btn_head_right, iv_product, tv_graphic, tv_image_detail, tv_post,
				tv_code, tv_collection, tv_cancle_collection, btn_add_cart, btn_buy }) {
			v.setOnClickListener(this);
		}
		// A tap only records the index; initSku then rebuilds both grids so the other grid
		// reflects the new choice.
		gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				colorPosition = position;
				initSku();
			}
		});
		gv_standard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				standardPosition = position;
				initSku();
			}
		});
		client = new ApiClient(this);
		loadData();
	}

	private void loadData() {
		ProductDetailApi api = new ProductDetailApi();
		api.setId(id);
		// Only 2 is passed through as the table type; any other value is sent as 1.
		api.setTable_type(tableType == 2 ? 2 : 1);
		client.api(api, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(B2CGoodsDetaliActivity.this, "", "正在加载...");
			}

			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeProgressDialog();
				ToastUtils.showShortToast(B2CGoodsDetaliActivity.this, error);
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Type type = new TypeToken<BaseModel<ProductDetailModel>>() {
				}.getType();
				// Only a successful reply with a non-null result sets info, so after a failed load
				// info stays null and onClick keeps ignoring product actions.
				BaseModel<ProductDetailModel> base = new Gson().fromJson(jsonStr, type);
				if (base.success && base.result != null) {
					info = base.result;
					init();
				} else {
					ToastUtils.showShortToast(B2CGoodsDetaliActivity.this, base.error_msg);
				}
			}
		}, true);
	}

	/**
	 * Fills the views from info; it runs once, after a successful load.
	 */
	private void init() {
		gd_goods_name_text.setText(info.name);
		// A promotion's price replaces the product's own.
		gd_goods_price.setText("￥" + StringUtils.decimal(proPrice != null ? proPrice : info.price));
		// Only the first image is shown, and the counter starts at "1/n", e.g. "1/4" for four
		// images; with no images nothing here changes.
		if (info.images != null && info.images.size() > 0) {
			tv_image_count.setText("1/" + info.images.size());
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.images.get(0), iv_product);
		}
		if (info.comments != null) {
			tv_comment_count.setText("评价(" + info.comments.size() + ")");
			gv_comment.setAdapter(new CommentListAdapter(this, info.comments));
		}
		// Both positions are still null here because the grids had no adapter to tap before the
		// load, so the grids are drawn with nothing chosen.
		initSku();
		// Without a user only "collect" is shown; tapping it later sends the user to login from
		// onClick.
		userInfo = BaseApplication.getInstance().getLoginUser();
		if (userInfo != null) {
			searchFavorite();
		} else {
			showFavorite(false);
		}
	}

	/**
	 * Rebuilds both spec grids for the current choice: the chosen value is marked, and the values
	 * of the other grid that don't go with it are grayed.
	 */
	private void initSku() {
		if (info.sku != null) {
			// New adapters are made on every call instead of updating the old ones, so each tap
			// redraws both grids from scratch.
			colorAdapter = new ColorAdapter(this, info.sku);
			colorAdapter.setColorPosition(colorPosition);
			if (standardPosition != null) {
				colorAdapter.setParameter2(info.sku2.get(standardPosition).parameter2);
			}
			gv_color.setAdapter(colorAdapter);
		}
		if (info.sku2 != null) {
			standardAdapter = new StandardAdapter(this, info.sku2);
			standardAdapter.setStandardPosition(standardPosition);
			if (colorPosition != null) {
				standardAdapter.setParameter2(info.sku.get(colorPosition).parameter2);
			}
			gv_standard.setAdapter(standardAdapter);
		}
	}

	/**
	 * Asks the server whether this product is already a favorite of the logged-in user; the
	 * reply's result field, not its success flag, decides which button shows, and a reply that
	 * isn't JSON is only logged, leaving the buttons unchanged.
	 */
	private void searchFavorite() {
		SearchFavoriteApi searchFavoriteApi = new SearchFavoriteApi();
		searchFavoriteApi.setUid(userInfo.uid);
		searchFavoriteApi.setFavoriteId(id);
		searchFavoriteApi.setType(favoriteType());
		new ApiClient(this).api(searchFavoriteApi, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				try {
					// Result 0: not a favorite, so only "collect" stays visible.
					showFavorite(new JSONObject(jsonStr).optInt("result") != 0);
				} catch (JSONException e) {
					LogUtil.ErrorLog(e);
				}
			}
		}, false);
	}

	/** Goods of table type 2 are kept as favorites of type 3, the others as type 0. */
	private int favoriteType() {
		return tableType == 2 ? 3 : 0;
	}

	/**
	 * Exactly one of the two views is visible: true shows "cancel collect", false shows "collect".
	 */
	private void showFavorite(boolean isFavorite) {
		tv_collection.setVisibility(isFavorite ? View.GONE : View.VISIBLE);
		tv_cancle_collection.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
	}

	/**
	 * add true posts AddfavoritesApi, false posts DelfavoriteApi, both with the same uid, product
	 * id and favorite type; the buttons flip only when the server reports success, so a failed
	 * request keeps the old state.
	 */
	private void changeFavorite(final boolean add) {
		ApiListener listener = new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				BaseModel<String> base = new Gson().fromJson(jsonStr,
						new TypeToken<BaseModel<String>>() {
						}.getType());
				if (base.success) {
					ToastUtils.showShortToast(B2CGoodsDetaliActivity.this, add ? "收藏成功" : "已取消收藏");
					showFavorite(add);
				} else {
					ToastUtils.showShortToast(B2CGoodsDetaliActivity.this, base.error_msg);
				}
			}
		};
		if (add) {
			AddfavoritesApi addfavoritesApi = new AddfavoritesApi();
			addfavoritesApi.setUid(userInfo.uid);
			addfavoritesApi.setFavoriteId(id);
			addfavoritesApi.setType(favoriteType());
			client.api(addfavoritesApi, listener, true);
		} else {
			DelfavoriteApi delfavoriteApi = new DelfavoriteApi();
			delfavoriteApi.setUid(userInfo.uid);
			delfavoriteApi.setFavoriteId(id);
			delfavoriteApi.setType(favoriteType());
			client.api(delfavoriteApi, listener, true);
		}
	}

	/**
	 * source 0 puts the product in the cart; source 1 buys it now, and the server answers the
	 * new cart line for the order confirmation.
	 */
	private void addCart(final int source) {
		// A product with colors needs one chosen before any request goes out; a null or empty sku
		// list skips this check, and the spec check below follows the same rule.
		if (info.sku != null && !info.sku.isEmpty() && colorPosition == null) {
			ToastUtils.showShortToast(this, "请选择颜色");
			return;
		}
		if (info.sku2 != null && !info.sku2.isEmpty() && standardPosition == null) {
			ToastUtils.showShortToast(this, "请选择规格");
			return;
		}
		AddCartApi addCartApi = new AddCartApi();
		addCartApi.setUid(userInfo.uid);
		addCartApi.setPid(id);
		// The regular price and the promotion price, which may be null, are both sent.
		addCartApi.setPrice(info.price);
		addCartApi.setProPrice(proPrice);
		// This screen always orders a quantity of 1.
		addCartApi.setNum(1);
		addCartApi.setSource(source);
		// The cart keeps the table type one lower than the detail screen gets.
		addCartApi.setTable_type(tableType == 2 ? 1 : 0);
		addCartApi.setBuy_type(buyType);
		if (mid != null) {
			addCartApi.setMid(Integer.valueOf(mid));
		}
		if (colorPosition != null) {
			// The chosen color's parameter field is sent as parameter, and the chosen spec's
			// parameter field goes as parameter2 below.
			addCartApi.setParameter(info.sku.get(colorPosition).parameter);
		}
		if (standardPosition != null) {
			addCartApi.setParameter2(info.sku2.get(standardPosition).parameter);
		}
		// The sharer's info kept when this product was opened from a shared text.
		List<MinfoModel> minfo = BangWaDB.getMinfoDB(this).queryMinfo(String.valueOf(id),
				String.valueOf(tableType));
		// The lookup uses the raw tableType as text, e.g. "0" when no table_type extra came, not
		// the mapped value sent to the APIs; only the first match is used.
		if (!minfo.isEmpty()) {
			addCartApi.setFminfo(minfo.get(0).getFminfo());
		}
		client.api(addCartApi, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (!jsonObject.optBoolean("success")) {
						ToastUtils.showShortToast(B2CGoodsDetaliActivity.this,
								jsonObject.optString("error_msg"));
					} else if (source == 0) {
						ToastUtils.showShortToast(B2CGoodsDetaliActivity.this, "已加入购物车");
					} else {
						// On buy-now success the result's cid, buy_type and mid go to the order
						// confirmation; a reply without a result object throws JSONException,
						// which is only logged.
						JSONObject result = jsonObject.getJSONObject("result");
						Intent intent = new Intent(B2CGoodsDetaliActivity.this, OrderAffirmActivity.class);
						intent.putExtra("cids", result.optString("cid"));
						intent.putExtra("buy_type", result.optInt("buy_type"));
						intent.putExtra("mid", result.optInt("mid"));
						startActivity(intent);
					}
				} catch (JSONException e) {
					LogUtil.ErrorLog(e);
				}
			}
		}, true);
	}

	/**
	 * Shares the product name followed directly by its web page address with the id appended, plus
	 * the first image when there is one.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.setText(info.name + "http://www.shop.example/productdetail.php?id=" + id);
		if (info.images != null && !info.images.isEmpty()) {
			oks.setImageUrl(info.images.get(0));
		}
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		// Back works even while the product is still loading.
		if (v.getId() == R.id.btn_head_left) {
			onBackPressed();
			return;
		}
		// Everything else needs the loaded product.
		if (info == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_head_right:
			share();
			break;
		case R.id.iv_product:
			if (info.images != null && !info.images.isEmpty()) {
				Intent intent = new Intent(this, ViewPagerActivity.class);
				// The pager opens on the first image and gets the whole list as a String array.
				intent.putExtra("infoImages", info.images.toArray(new String[0]));
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			break;
		case R.id.tv_graphic: {
			Intent intent = new Intent(this, GraphicActivity.class);
			intent.putExtra("productId", id);
			intent.putExtra("tableType", tableType);
			startActivity(intent);
			break;
		}
		case R.id.tv_image_detail:
			startActivity(new Intent(this, ImageDetailActivity.class));
			break;
		case R.id.tv_post: {
			Intent intent = new Intent(this, PostActivity.class);
			intent.putExtra("express_description", info.express_description);
			startActivity(intent);
			break;
		}
		case R.id.tv_code: {
			Intent intent = new Intent(this, ProductCodeActivity.class);
			// ProductCodeActivity gets the id as text, while GraphicActivity above gets it as an
			// int.
			intent.putExtra("productId", String.valueOf(id));
			startActivity(intent);
			break;
		}
		default:
			// Cart and favorites belong to a user.
			userInfo = BaseApplication.getInstance().getLoginUser();
			if (userInfo == null) {
				startActivity(new Intent(this, LoginRegisterActivity.class));
				return;
			}
			if (v.getId() == R.id.btn_add_cart) {
				addCart(0);
			} else if (v.getId() == R.id.btn_buy) {
				addCart(1);
			} else {
				// Only the two favorite views reach this branch: "collect" adds, "cancel collect"
				// removes.
				changeFavorite(v.getId() == R.id.tv_collection);
			}
			break;
		}
	}
}
