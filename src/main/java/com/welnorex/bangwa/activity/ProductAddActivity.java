/*
 * Lets a user create a product listing or edit an existing one. It fills a form, pre-filled from a
 * serialized ProductDetailModel when the "act" extra is "edit", and loads two chained category
 * spinners through ProductType2Api. It collects up to three images from the camera, a picker or a
 * viewer. The header's right button validates the form and POSTs the fields and image files with
 * xUtils HttpUtils. allianceBusinessProductApi is the shared holder: spinner listeners and the
 * submit handler write into it, and the request is built from its getters. imgList holds the
 * images, with index 0 as the main image, and is pushed to the grid adapter after each change.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ImageListAdapter;
import com.welnorex.bangwa.adapter.ProductTypeAdapter;
import com.welnorex.bangwa.api.AllianceBusinessProductApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductType2Api;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.config.AppConfig;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.http.WebUtils;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.DateUtil;
import com.welnorex.bangwa.utils.Graphic;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.window.UpImgWindow2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons and the upload popup's items, and as the
 * item-click listener for the image grid.
 */
public class ProductAddActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView txt_head_title;
	private Button btn_head_left,btn_head_right;
	/**
	 * Gathers every value the submit request sends. The spinner listeners set its subTypeId and
	 * typeId, and the submit handler sets the rest.
	 */
	private AllianceBusinessProductApi allianceBusinessProductApi;
	private UserModel userInfo;
	private Button btn_submit;
	private EditText et_name, et_model, et_price,et_price_old,et_inventory,
			et_weight, et_unit, et_standard, et_brand, et_origin_place, et_title;
	private RadioGroup distribution_state, distribution_proportion;
	private RadioButton no_participation, participation, zero, five, ten, fifteen;
	private EditText et_distribution_proportion,et_distribution_state;
	private TableRow tr_distribution_proportion,tr_distribution_state;
	private DisplayImageOptions options;
	/**
	 * Holds the result of validateSubmitField(): true means every required field and at least one
	 * image are present, so the request may be sent.
	 */
	private boolean isEmpty = true;
	private ProductDetailModel productDetailModel;
	private Spinner sp_subTypeId,sp_typeId;
	/**
	 * Filled by loadSubTypeId(0) with top-level categories, and backs sp_subTypeId; spinner
	 * positions index straight into this list.
	 */
	private ArrayList<ProductTypeModel> subTypeIdList;
	/**
	 * Filled by loadSubTypeId with a positive class id, so it holds the children of the selected
	 * top-level entry, and backs sp_typeId.
	 */
	private ArrayList<ProductTypeModel> typeIdList;
	private ApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, because the activity can be recreated while the camera
		// app is in front, before onActivityResult reads the path.
		if (savedInstanceState != null) {
			camPhotoPath = savedInstanceState.getString("camPhotoPath");
		}
		CheckNetUtil.goLoadingFailed(this, "", this, "ProductAddActivity");
		userInfo = UserInfoUtils.getUserInfo();
		setContentView(R.layout.product_add_activity);
		
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("完成");
		btn_head_right.setOnClickListener(this);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		et_name = (EditText) findViewById(R.id.et_name);
		et_model = (EditText) findViewById(R.id.et_model);
		et_price = (EditText) findViewById(R.id.et_price);
		et_price_old = (EditText) findViewById(R.id.et_price_old);
		sp_subTypeId = (Spinner) findViewById(R.id.sp_subTypeId);
		sp_typeId = (Spinner) findViewById(R.id.sp_typeId);
		et_inventory = (EditText) findViewById(R.id.et_inventory);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_unit = (EditText) findViewById(R.id.et_unit);
		et_standard = (EditText) findViewById(R.id.et_standard);
		et_brand = (EditText) findViewById(R.id.et_brand);
		et_origin_place = (EditText) findViewById(R.id.et_origin_place);
		et_title = (EditText) findViewById(R.id.et_title);
		// These two rows are looked up only when the user's isDistributor is "1"; otherwise the
		// fields stay null.
		if ("1".equals(userInfo.isDistributor)) {
			tr_distribution_proportion = (TableRow) findViewById(R.id.tr_distribution_proportion);
			tr_distribution_state = (TableRow) findViewById(R.id.tr_distribution_state);
		}
		distribution_state = (RadioGroup) findViewById(R.id.distribution_state);
		participation = (RadioButton) findViewById(R.id.participation);
		no_participation = (RadioButton) findViewById(R.id.no_participation);
		distribution_proportion = (RadioGroup) findViewById(R.id.distribution_proportion);
		zero = (RadioButton) findViewById(R.id.zero);
		five = (RadioButton) findViewById(R.id.five);
		ten = (RadioButton) findViewById(R.id.ten);
		fifteen = (RadioButton) findViewById(R.id.fifteen);
		
		// Clones the app's default loader options but caches on disk only, not in memory, and
		// decodes with Graphic's bitmap options.
		options = new DisplayImageOptions.Builder()
				.cloneFrom(BaseApplication.getInstance().getDefLoaderOp())
				.showImageOnLoading(0).cacheInMemory(false).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.decodingOptions(Graphic.getByOptions()).build();
		
		gridView = (GridView) findViewById(R.id.gv_image);
		gridView.setAdapter((adapter = new ImageListAdapter(this, options)));
		gridView.setOnItemClickListener(this);
		
		btn_head_left.setOnClickListener(this);
		// Choosing a top-level entry requests its children by id, which replaces typeIdList and
		// rebuilds sp_typeId. It also records the id as the subTypeId sent on submit.
		sp_subTypeId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ProductTypeModel selectSub = subTypeIdList.get(position);
				loadSubTypeId(selectSub.id);
				allianceBusinessProductApi.setSubTypeId(selectSub.id);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The chosen child category's id becomes the typeId sent on submit.
		sp_typeId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ProductTypeModel selectType = typeIdList.get(position);
				allianceBusinessProductApi.setTypeId(selectType.id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Created here, before the edit branch and the loadSubTypeId(0) call below, both of which
		// use the client, the holder and the lists.
		client = new ApiClient(this);
		allianceBusinessProductApi = new AllianceBusinessProductApi();
		subTypeIdList = new ArrayList<ProductTypeModel>();
		typeIdList = new ArrayList<ProductTypeModel>();
		// The caller must pass an "act" extra, since equals is called on it. "edit" pre-fills the
		// form from the serialized model; any other value starts an empty form.
		if (getIntent().getStringExtra("act").equals("edit")) {
			txt_head_title.setText("编辑产品");
			productDetailModel = (ProductDetailModel) getIntent()
					.getSerializableExtra("productDetailModel");
			if (productDetailModel != null) {
				LogUtil.Log("ADD:" + productDetailModel.toString());
				et_name.setText(productDetailModel.name);
				et_model.setText(productDetailModel.model);
				et_weight.setText(productDetailModel.weight);
				et_inventory.setText(productDetailModel.inventory);
				et_price.setText(productDetailModel.price);
				et_price_old.setText(productDetailModel.price_old);
				et_unit.setText(productDetailModel.unit);
				et_standard.setText(productDetailModel.standard);
				et_brand.setText(productDetailModel.brand);
				et_origin_place.setText(productDetailModel.origin_place);
				et_title.setText(productDetailModel.title);

				// distr "0" and "1" select the matching radio button; any other value leaves the
				// layout's default choice.
				if ("0".equals(productDetailModel.distr)) {
					no_participation.setChecked(true);
					participation.setChecked(false);
				} else if ("1".equals(productDetailModel.distr)) {
					participation.setChecked(true);
					no_participation.setChecked(false);
				}
				// percent strings "10", "20", "30" and "40" map to the zero, five, ten and fifteen
				// buttons in that order. The submit handler maps them back the same way, so "30"
				// checks ten and is sent again as "30".
				if ("10".equals(productDetailModel.percent)) {
					zero.setChecked(true);
					five.setChecked(false);
					ten.setChecked(false);
					fifteen.setChecked(false);
				} else if ("20".equals(productDetailModel.percent)) {
					zero.setChecked(false);
					five.setChecked(true);
					ten.setChecked(false);
					fifteen.setChecked(false);
				} else if ("30".equals(productDetailModel.percent)) {
					zero.setChecked(false);
					five.setChecked(false);
					ten.setChecked(true);
					fifteen.setChecked(false);
				} else if ("40".equals(productDetailModel.percent)) {
					zero.setChecked(false);
					five.setChecked(false);
					ten.setChecked(false);
					fifteen.setChecked(true);
				}
				
				sp_subTypeId.setSelection(productDetailModel.subTypeId);
				sp_typeId.setSelection(productDetailModel.typeId);

				// The main image is added first so it sits at index 0, with the secondary image
				// URLs after it; the submit handler relies on this order.
				if (!StringUtils.isEmpty(productDetailModel.image)) {
					imgList.add(productDetailModel.image);
				}
				if (productDetailModel.productImageArray != null
						&& productDetailModel.productImageArray.size() > 0) {
					for (int i = 0; i < productDetailModel.productImageArray
							.size(); i++) {
						imgList.add(productDetailModel.productImageArray.get(i).url);
					}
				}
				adapter.notifyDataSetChanged(imgList);
			}
			
			// The product id is parsed with Integer.valueOf, so a non-numeric id throws
			// NumberFormatException. The stored category ids seed the holder, so an untouched
			// spinner still submits them.
			if (productDetailModel != null) {
				allianceBusinessProductApi
						.setProduct_id(Integer.valueOf(productDetailModel.id));
				allianceBusinessProductApi
				.setSubTypeId(productDetailModel.subTypeId);
		allianceBusinessProductApi
				.setTypeId(productDetailModel.typeId);
			}
		} else {
			txt_head_title.setText("添加产品");
		}
		// Runs in both modes and starts the spinner chain by loading the top-level categories.
		loadSubTypeId(0);
	}
	
	/**
	 * Fetches the categories under classid. An id of 0 fills subTypeIdList and a positive id fills
	 * typeIdList, then the matching spinner is rebuilt. The start, exception and error callbacks
	 * are empty, so a failed request leaves the spinners as they were.
	 */
	private void loadSubTypeId(int classid){
		ProductType2Api tApi = new ProductType2Api(classid);
		client.api(tApi, new ApiListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onException(Exception e) {
			}
			@Override
			public void onError(String error) {
			}
			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductTypeModel>>>() {}.getType();
				BaseModel<ArrayList<ProductTypeModel>> base = gson.fromJson(jsonStr, type);
				LogUtil.Log(jsonStr);
				LogUtil.Log(base.result.size() + "");
				if (classid > 0){
					typeIdList = base.result;
				} else {
					subTypeIdList = base.result;
				}
				initTypeSpinner(classid);
			}
		}, true);
	}

	/**
	 * Puts a new adapter on the spinner chosen by classid. In edit mode it then selects the
	 * position whose id matches the stored one. For example, typeIdList ids [4, 7, 9] with a
	 * stored typeId of 7 select position 1. If nothing matches, the adapter's default position
	 * stays selected.
	 */
	private void initTypeSpinner(int classid) {

		if (classid > 0) {
				ProductTypeAdapter typeAdapter = new ProductTypeAdapter(this,
						android.R.layout.simple_spinner_item, typeIdList);
				sp_typeId.setAdapter(typeAdapter);
			if (getIntent().getStringExtra("act").equals("edit")) {
				for (int i = 0; i < typeIdList.size(); i++) {
					if (typeIdList.get(i).id == productDetailModel.typeId) {
						sp_typeId.setSelection(i);
					}
				}
			}
		} else {
				ProductTypeAdapter subTypeAdapter = new ProductTypeAdapter(this,
					android.R.layout.simple_spinner_item, subTypeIdList);
				sp_subTypeId.setAdapter(subTypeAdapter);
				if (getIntent().getStringExtra("act").equals("edit")) {
					for (int i = 0; i < subTypeIdList.size(); i++) {
						if (subTypeIdList.get(i).id == productDetailModel.subTypeId) {
							sp_subTypeId.setSelection(i);
						}
					}
				}
		}
		
	}

	/**
	 * The file the camera writes to. It is set in onClick just before the camera launches, read in
	 * case 100 and kept across recreation by onSaveInstanceState.
	 */
	private String camPhotoPath;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camPhotoPath", camPhotoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the camera. Code 101 replaces the whole list with the
		// "image_fetch_tag" extra, and code 199 replaces it with the "view_image_tag" paths
		// whatever the result code.
		switch (requestCode) {
		case 100: // 相机;
			if (resultCode == Activity.RESULT_OK) {
				File appDir = new File(camPhotoPath);
				// The camera can return OK without having written the file, so the file's
				// existence is checked before its path is added; otherwise a toast is shown.
				if (appDir.exists()) {
					if (imgList != null) {
						imgList.add(camPhotoPath);
					}
					adapter.notifyDataSetChanged(imgList);
				} else {
					ToastUtils.showShortToast(this,
							getString(R.string.fail_to_get_image_src));
				}
			}

			break;
		case 101:
			if (resultCode == RESULT_OK) {
				imgList.clear();
				imgList.addAll(data
						.getStringArrayListExtra("image_fetch_tag"));
				adapter.notifyDataSetChanged(imgList);
			}
			break;
		case 199:
			imgList.clear();
			imgList.addAll(data.getStringArrayListExtra("view_image_tag"));
			adapter.notifyDataSetChanged(imgList);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Camera option: makes sure the cache directory exists and builds a file name from
		// DateUtil.nowDate(). Passing that file as EXTRA_OUTPUT makes the camera write the full
		// photo there for case 100 to pick up.
		case R.id.text_view_up_id:
			File path = new File(AppConfig.SD_IMG_CACHE);
			if (!path.exists()) {
				path.mkdirs();
			}
			camPhotoPath = AppConfig.SD_IMG_CACHE.concat("up_load_image_")
					.concat(DateUtil.nowDate()).concat(".jpg");
			startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(camPhotoPath))), 100);
			window.dismiss();
			break;
		// Opens the folder picker with the current list and the number 3, the same cap onItemClick
		// enforces before showing this popup.
		case R.id.text_view_mid_id:
			PhotoFolderActivity.startActivity_(this, imgList, 3);
			window.dismiss();
			break;
		case R.id.btn_head_left:
			onBackPressed();
			finish();
			break;
		// Submit: copies every form value into the holder first, then validates. A failed
		// validation leaves the holder filled but sends nothing.
		case R.id.btn_head_right: 
			allianceBusinessProductApi.setUserid(userInfo.uid);

			if ("edit".equals(getIntent().getStringExtra("act"))) {
				allianceBusinessProductApi.setAct("edit");
			} else {
				allianceBusinessProductApi.setAct("add");
			}
			// "0" is sent only when no_participation is checked; any other state, including
			// nothing checked, sends "1".
			allianceBusinessProductApi
					.setDistr(distribution_state.getCheckedRadioButtonId() == R.id.no_participation ? "0" : "1");
			// When no proportion button is checked, the holder keeps whatever percent it held
			// before.
			if (distribution_proportion.getCheckedRadioButtonId() == R.id.zero) {
				allianceBusinessProductApi.setPercent("10");
			} else if (distribution_proportion.getCheckedRadioButtonId() == R.id.five) {
				allianceBusinessProductApi.setPercent("20");
			} else if (distribution_proportion.getCheckedRadioButtonId() == R.id.ten) {
				allianceBusinessProductApi.setPercent("30");
			} else if (distribution_proportion.getCheckedRadioButtonId() == R.id.fifteen) {
				allianceBusinessProductApi.setPercent("40");
			}
			allianceBusinessProductApi.setName(et_name.getText().toString());
			allianceBusinessProductApi.setModel(et_model.getText().toString());
			allianceBusinessProductApi.setTitle(et_title.getText().toString());
			allianceBusinessProductApi.setPrice(et_price.getText().toString());
			allianceBusinessProductApi.setPrice_old(et_price_old.getText().toString());
			allianceBusinessProductApi.setWeight(et_weight.getText().toString());
			// Inventory is parsed only when the field is non-empty, and Integer.parseInt throws on
			// text that is not a whole number.
			if (et_inventory.getText().toString() != null
					&& !et_inventory.getText().toString().equals("")) {
				allianceBusinessProductApi.setInventory(Integer.parseInt(et_inventory.getText().toString()));
			}
			allianceBusinessProductApi.setUnit(et_unit.getText().toString());
			allianceBusinessProductApi.setStandard(et_standard.getText().toString());
			allianceBusinessProductApi.setBrand(et_brand.getText().toString());
			allianceBusinessProductApi.setOrigin_place(et_origin_place.getText().toString());
			
			// Location strings are parsed to float only when present; otherwise the holder's lat
			// and lng are left unchanged.
			if (LocationUtils.getLat() != null) {
				allianceBusinessProductApi
						.setLat(Float.parseFloat(LocationUtils.getLat()));
			}
			if (LocationUtils.getLng() != null) {
				allianceBusinessProductApi
						.setLng(Float.parseFloat(LocationUtils.getLng()));
			}
			isEmpty = validateSubmitField();
			if (isEmpty) {
				// Every scalar value goes in as a query string parameter, with numbers joined to
				// "" to make strings; image files are added later as body parts.
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("product_id", allianceBusinessProductApi.getProduct_id() + "");
				params.addQueryStringParameter("act", allianceBusinessProductApi.getAct());
				params.addQueryStringParameter("userid", allianceBusinessProductApi.getUserid() + "");
				params.addQueryStringParameter("distr", allianceBusinessProductApi.getDistr());
				params.addQueryStringParameter("percent", allianceBusinessProductApi.getPercent());
				params.addQueryStringParameter("name", allianceBusinessProductApi.getName());
				params.addQueryStringParameter("model", allianceBusinessProductApi.getModel());
				params.addQueryStringParameter("title", allianceBusinessProductApi.getTitle());
				params.addQueryStringParameter("price", allianceBusinessProductApi.getPrice());
				params.addQueryStringParameter("price_old", allianceBusinessProductApi.getPrice_old());
				params.addQueryStringParameter("weight", allianceBusinessProductApi.getWeight());
				params.addQueryStringParameter("inventory", allianceBusinessProductApi.getInventory() + "");
				params.addQueryStringParameter("unit", allianceBusinessProductApi.getUnit());
				params.addQueryStringParameter("standard", allianceBusinessProductApi.getStandard());
				params.addQueryStringParameter("brand", allianceBusinessProductApi.getBrand());
				params.addQueryStringParameter("origin_place", allianceBusinessProductApi.getOrigin_place());
				
				params.addQueryStringParameter("lng", "" + allianceBusinessProductApi.getLng());
				params.addQueryStringParameter("lat", "" + allianceBusinessProductApi.getLat());
				params.addQueryStringParameter("subTypeId", allianceBusinessProductApi.getSubTypeId() + "");
				params.addQueryStringParameter("typeId", allianceBusinessProductApi.getTypeId() + "");
				
				// The diffing path runs only when editing a product that already has secondary
				// images. Otherwise every image is sent as a new file, as when adding, except a
				// main image that is still the stored web address.
				if (!"add".equals(allianceBusinessProductApi.getAct())
						&& productDetailModel.productImageArray != null
						&& productDetailModel.productImageArray.size() != 0) {
					if (imgList != null && imgList.size() > 0) {
						if (!imgList.get(0).equals(productDetailModel.image)) {
							File file = new File(imgList.get(0));
							boolean isLocal = !imgList.get(0).contains("http://");
							if (imgList.get(0).contains("http://")) {
								for (int i = 0; i < imgList.size(); i++) {
									if (!imgList.get(i).contains("http://")) {
										file = new File(imgList.get(i));
										isLocal = true;
										imgList.remove(i);
									}
								}
							} 
							if (isLocal)
								params.addBodyParameter("image[]",file, file.getName(), URLConnection.getFileNameMap().getContentTypeFor(file.getName()), "UTF-8");
						}

						// Checks at most the first three entries against the stored secondary
						// image URLs. A match records that image's id as kept. An entry that
						// matches nothing and is not at index 0 is queued as a new upload.
						if (imgList.size() > 0) {
							ArrayList<String> ids = new ArrayList<String>();
							ArrayList<String> newImgList = new ArrayList<String>();
							// Only indices 0 to 2 are considered, and only indices 1 and 2 are
							// added, so at most two secondary images are added.
							for (int i = 0; i < imgList.size()
									&& i < 3; i++) {
								boolean isOld = false;
								for (int j = 0; j < productDetailModel.productImageArray
										.size(); j++) {
									if (imgList
											.get(i)
											.equals(productDetailModel.productImageArray
													.get(j).url)) {
										isOld = true;
										ids.add(productDetailModel.productImageArray
												.get(j).id);
									}
								}
								if (!isOld && i > 0) {
									newImgList.add(imgList.get(i));
								}
							}

							// ids of existing secondary images that are no longer kept
							ArrayList<String> allIds = new ArrayList<String>();
							// For example, stored ids [11, 12] with only 12's URL still in the
							// list leave [11], which is sent as updatePicId[0]=11.
							for (int i = 0; i < productDetailModel.productImageArray
									.size(); i++) {
								allIds.add(productDetailModel.productImageArray.get(i).id);
							}
							allIds.removeAll(ids);
							if (allIds.size() > 0) {
								for (int i = 0; i < allIds.size(); i++) {
									
									params.addQueryStringParameter("updatePicId[" + i+ "]", allIds.get(i));
								}
							}
							// New secondary files are numbered from 0 as viceImage[i], whatever
							// their index in imgList.
							for (int i = 0; i < newImgList.size(); i++) {
								File file = new File(newImgList.get(i));
								params.addBodyParameter("viceImage[" + i+ "]",file, file.getName(),URLConnection.getFileNameMap().getContentTypeFor(file.getName()), "UTF-8");
							}
						}
					}
				} else {
					// Index 0 is uploaded as image[] only when it is a local path, and indices 1
					// and 2 become viceImage[0] and viceImage[1]. For example, [/a.jpg, /b.jpg,
					// /c.jpg] sends image[]=/a.jpg, viceImage[0]=/b.jpg and viceImage[1]=/c.jpg.
					if (imgList != null && imgList.size() > 0) {
						File file = new File(imgList.get(0));
						if (!imgList.get(0).contains("http://"))
							params.addBodyParameter("image[]",file, file.getName(), URLConnection.getFileNameMap().getContentTypeFor(file.getName()), "UTF-8");
						if (imgList.size() > 1) {
							for (int i = 1; i < imgList.size() && i < 3; i++) {
								file = new File(imgList.get(i));
								params.addBodyParameter("viceImage[" + (i-1)+ "]",file, file.getName(),URLConnection.getFileNameMap().getContentTypeFor(file.getName()), "UTF-8");
							}
						}
					}
				}
				HttpUtils http = new HttpUtils();
				ProgressDialogUtil.openProgressDialog(this, "", "正在上传图片...");
				// Both add and edit POST to getUrl(); the "act" parameter tells them apart.
				// onLoading only logs the upload and reply byte counts.
				http.send(HttpRequest.HttpMethod.POST, allianceBusinessProductApi.getUrl(), params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.d("upload:", current + "");
						} else {
							Log.d("reply:", current + "");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("reply:", responseInfo.result);
						ProgressDialogUtil.closeProgressDialog();
						Gson gson = new Gson();
						Type type = new TypeToken<BaseModel<String>>() {}.getType();
						BaseModel<String> base = gson.fromJson(responseInfo.result, type);
						// The reply is read as a BaseModel<String>. On success the activity
						// finishes, and error_msg is toasted in either case. A transport failure
						// only closes the dialog, leaving the form as it was.
						if (base.success) {
							finish();
						}
						ToastUtils.showShortToast(ProductAddActivity.this, base.error_msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.closeProgressDialog();
					}
				});
			}
			break;
		}

	}

	/**
	 * Checks the fields in a fixed order, shows a toast for the first empty one and returns true
	 * only when all are filled and imgList has at least one entry. Only an exact empty string
	 * fails, so whitespace passes.
	 */
	private boolean validateSubmitField() {
		if ("".equals(et_name.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品名称", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_model.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品型号", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_title.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品参数", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_price.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品价格", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_price_old.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品原价", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_weight.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品重量", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_inventory.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品库存", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_unit.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品单位", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_standard.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品规格", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_brand.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品品牌", Toast.LENGTH_SHORT).show();
		else if ("".equals(et_origin_place.getText().toString()))
			Toast.makeText(ProductAddActivity.this, "请输入产品产地", Toast.LENGTH_SHORT).show();
		else if (imgList == null || imgList.size() < 1)
			Toast.makeText(ProductAddActivity.this, "请添加产品图片", Toast.LENGTH_SHORT).show();
		else
			return true;
		return false;
	}

	protected GridView gridView;
	protected ImageListAdapter adapter;
	private UpImgWindow2 window;
	protected ArrayList<String> imgList = new ArrayList<String>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "+" item is the add slot. It hides the keyboard and refuses once three images are
		// chosen. Otherwise it shows the popup, created once with this activity as its listener,
		// so its buttons reach onClick.
		if ("+".equals(parent.getItemAtPosition(position))) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			if (imgList.size() >= 3) {
				ToastUtils.showShortToast(this, "最多只能选3张图片");
			} else {
				if (window == null) {
					window = new UpImgWindow2(this, this);
				}
				window.showAtTop(this);
			}
		} else {
			// Any other item opens the viewer on the clicked path, with every path from the
			// adapter.
			ImageViewer2
					.startActivity_(
							this,
							parent.getItemAtPosition(position) == null ? ""
									: parent.getItemAtPosition(position)
											.toString(),
							(ArrayList<String>) ((ImageListAdapter) parent
									.getAdapter()).getPaths());
		}
	}

	/**
	 * Runs on the main thread, and each message first closes the dialog. Message 1 opens a dialog
	 * and starts toUploadFile on a worker thread. Message 2 reads success and error_msg from the
	 * JSON reply, toasts the message and, on success, sets RESULT_OK and finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.closeMyDialog();
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.openMyDialog(
						ProductAddActivity.this,
						"产品上传中...");
				new Thread() {
					@Override
					public void run() {
						toUploadFile();
					};
				}.start();
				break;
			case 2:
				ProgressDialogUtil.closeMyDialog();
				String result = "响应码："
						+ msg.arg1
						+ "\n响应信息："
						+ msg.obj
						+ "\n耗时："
						+ UploadUtil.getRequestTime()
						+ "秒";
				LogUtil.Log(result);
				if (msg.obj != null) {

					boolean success = false;
					int result1 = 0;
					String message = "";
					// A blank or unparseable reply leaves success false and the message empty, so
					// an empty toast is shown and the activity stays open.
					if (StringUtils.isNotBlank(msg.obj.toString())) {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());

							success = jsonObject.optBoolean("success");
							result1 = jsonObject.optInt("result");

							message = jsonObject.optString("error_msg");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (success) {
						ToastUtils.showToast(ProductAddActivity.this,
								message);
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					} else {
						ToastUtils.showToast(ProductAddActivity.this,
								message);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the worker thread started by message 1. Edit mode posts to getEditUrl() and add mode
	 * to getUrl(), sending the holder's param map and image. The reply is handed back as message 2
	 * so the UI work happens on the handler. An IOException is only logged and no message is sent
	 * back.
	 */
	private void toUploadFile() {
		LogUtil.Log("toUploadFile");
		try {
			String url = allianceBusinessProductApi.getUrl();
			if ("edit".equals(getIntent().getStringExtra("act"))) {
				url = allianceBusinessProductApi.getEditUrl();
			}
			String res = WebUtils.doPost(this, url,
					allianceBusinessProductApi.getParamMap(),
					new HashMap<String, File>(),
					allianceBusinessProductApi.image, 15000, 15000);
			LogUtil.Log(res);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = res;
			handler.sendMessage(msg);
		} catch (IOException e) {
			LogUtil.ErrorLog(e);
		}
	}

}
