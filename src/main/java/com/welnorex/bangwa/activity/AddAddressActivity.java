/*
 * Shows a form for adding a new delivery address or editing an existing one for the logged-in
 * user. onCreate reads addressId from the intent and calls province(), and only that request's
 * success callback runs intn(), so views and listeners are not bound until the province list
 * arrives. Picking a province stores its id in classid and calls city(), which fetches that
 * province's cities into the second spinner. Picking a city stores cityString. The confirm button
 * calls edit() in edit mode, or checks the fields and calls coop() in add mode, and each of these
 * sends the form and finishes the screen on a parsed reply.
 */
package com.welnorex.bangwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.AddAddressApi;
import com.welnorex.bangwa.api.AddressDetailApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.EditAddressApi;
import com.welnorex.bangwa.api.ProvinceApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.AddressDetailModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProvinceModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

//编辑地址
public class AddAddressActivity extends Activity {
	private Button btn_head_left, btn_head_right;
	private TextView txt_head_title;
	private EditText as_name, as_phone, as_number, as_counties, as_address;
	private TextView ed_province, ed_city;
	/**
	 * Id of the province picked in as_province. SpinnerSelectedListener sets it, and city() sends
	 * it as the request's classid.
	 */
	private int classid;
	/**
	 * Spinner labels in the same order as provinceModels and cityModels, so a spinner position is
	 * also an index into the matching model list.
	 */
	private String provinces[], citys[];
	private Spinner as_province, as_city;
	ArrayList<ProvinceModel> provinceModels, cityModels;
	/**
	 * Set to true in intn() only when addressId is nonzero. The confirm button uses it to choose
	 * between edit() and coop().
	 */
	private boolean isEdit = false;
	private ApiClient provinceClient, cityClient, coopClient, editClient, detailClient;
	private ProvinceApi provinceApi, cityApi;
	private AddAddressApi api;
	private EditAddressApi editAddressApi;
	private AddressDetailApi addressDetailApi;
	private AddressDetailModel addressDetailModel;
	private ArrayAdapter<String> provinceAdapter, cityAdapter;
	private UserModel userInfo;
	/**
	 * Names from the latest spinner selections. Only the two selection listeners assign them, so
	 * they stay null until a selection event has fired.
	 */
	private String provinceString, cityString;
	/**
	 * A value of 0 means add mode, because getIntExtra returns 0 when the intent has no
	 * "addressId" extra.
	 */
	private int addressId;

	/**
	 * Views are not looked up here. Fields such as btn_head_right stay null until province()
	 * succeeds and calls intn().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_address_edit);

		addressId = getIntent().getIntExtra("addressId", 0);

		userInfo = BaseApplication.getInstance().getLoginUser();
		// 获取省列表
		province();
	}

	/**
	 * Assumes provinces is non-null, which province() guarantees before calling this. If the
	 * province request ends in onError or onException, this never runs and the form stays unbound.
	 */
	private void intn() {
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left.setOnClickListener(onClick);

		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("确定 ");
		btn_head_right.setOnClickListener(onClick);

		as_name = (EditText) findViewById(R.id.as_name);
		as_phone = (EditText) findViewById(R.id.as_phone);
		as_number = (EditText) findViewById(R.id.as_number);
		as_counties = (EditText) findViewById(R.id.as_counties);
		as_address = (EditText) findViewById(R.id.as_address);
		ed_province = (TextView) findViewById(R.id.ed_province);
		ed_province.setOnClickListener(onClick);

		ed_city = (TextView) findViewById(R.id.ed_city);
		ed_city.setOnClickListener(onClick);

		as_province = (Spinner) findViewById(R.id.as_province);
		as_city = (Spinner) findViewById(R.id.as_city);
		// 省列表
		// 将可选内容与ArrayAdapter连接起来
		provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces);
		// 设置下拉列表的风格
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		as_province.setAdapter(provinceAdapter);

		// 添加事件Spinner事件监听
		as_province.setOnItemSelectedListener(new SpinnerSelectedListener());

		// 设置默认值
		as_province.setSelection(0, true);
		// Edit mode. Loads the stored address so the form can be prefilled. Add mode only sets the
		// title.
		if (addressId != 0) {
			isEdit = true;
			// 接口获取编辑详情
			detailClient = new ApiClient(this);
			// The detail request is keyed by both the user's uid and the address id.
			addressDetailApi = new AddressDetailApi();
			addressDetailApi.setUid(userInfo.uid);
			addressDetailApi.setId(addressId);
			detailClient.api(addressDetailApi, new ApiListener() {

				@Override
				public void onException(Exception e) {
					// A transport exception closes the screen. An error reply only shows a toast
					// and leaves an empty form that is still in edit mode.
					LogUtil.ErrorLog(e);
					finish();
				}

				@Override
				public void onError(String error) {
					LogUtil.Log(error);
					Toast.makeText(AddAddressActivity.this, error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(String jsonStr) {
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<BaseModel<AddressDetailModel>>() {
						}.getType();
						BaseModel<AddressDetailModel> base = gson.fromJson(jsonStr, type);
						if (base.success) {
							addressDetailModel = base.result;

							txt_head_title.setText("编辑地址");
							as_name.setText(addressDetailModel.name);
							as_phone.setText(addressDetailModel.tel);
							as_number.setText(addressDetailModel.postcodes);
							as_counties.setText(addressDetailModel.area);
							as_address.setText(addressDetailModel.address);

							as_province.setVisibility(View.GONE);
							as_city.setVisibility(View.GONE);
							ed_province.setVisibility(View.VISIBLE);
							ed_city.setVisibility(View.VISIBLE);
							ed_province.setText(addressDetailModel.province);
							ed_city.setText(addressDetailModel.city);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, true);
		} else {
			txt_head_title.setText("新增地址");
		}
	}

	// 获取市列表
	private void city() {
		// Builds a new client and request on every province selection. The only parameter is
		// classid, so it must be set before this call.
		cityClient = new ApiClient(this);
		cityApi = new ProvinceApi();
		cityApi.setClassid(classid);
		cityClient.api(cityApi, new ApiListener() {

			@Override
			public void onStart() {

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
				Toast.makeText(AddAddressActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<ArrayList<ProvinceModel>>>() {
					}.getType();
					BaseModel<ArrayList<ProvinceModel>> base = gson.fromJson(jsonStr, type);
					// When success is false, citys keeps whatever array the previous call built,
					// and the adapter below is rebuilt from that array.
					if (base.success) {
						cityModels = base.result;
						// Builds city names in list order. For example, a three-city reply gives
						// citys[0..2], matching cityModels.get(0..2) for CitySelectedListener.
						citys = new String[cityModels.size()];
						for (int i = 0; i < cityModels.size(); i++) {
							citys[i] = cityModels.get(i).city;
						}
					}
					// 将可选内容与ArrayAdapter连接起来
					cityAdapter = new ArrayAdapter<String>(AddAddressActivity.this, android.R.layout.simple_spinner_item,
							citys);
					// 设置下拉列表的风格
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将adapter 添加到spinner中
					as_city.setAdapter(cityAdapter);
					// 添加事件Spinner事件监听
					as_city.setOnItemSelectedListener(new CitySelectedListener());
					// 设置默认值
					as_city.setSelection(0, true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	// 获取省列表
	private void province() {
		// Same endpoint as city() but with no classid set, which is how this request differs from
		// a city lookup.
		provinceClient = new ApiClient(this);
		provinceApi = new ProvinceApi();
		provinceClient.api(provinceApi, new ApiListener() {

			@Override
			public void onStart() {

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
				Toast.makeText(AddAddressActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<ArrayList<ProvinceModel>>>() {
					}.getType();
					BaseModel<ArrayList<ProvinceModel>> base = gson.fromJson(jsonStr, type);
					if (base.success) {
						// Keeps the models so that a spinner position can be mapped back to a
						// province id and name.
						provinceModels = base.result;
						provinces = new String[provinceModels.size()];
						for (int i = 0; i < provinceModels.size(); i++) {
							provinces[i] = provinceModels.get(i).province;
						}
					} else {
						// An unsuccessful reply still gives intn() a non-null, empty array, so the
						// spinner adapter can be built.
						provinces = new String[0];
					}
					// 初始化
					intn();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * Disables the confirm button so repeated taps cannot send duplicate requests. It is
	 * re-enabled only on error or exception.
	 */
	private void coop() {//新增
		btn_head_right.setClickable(false);
		coopClient = new ApiClient(this);
		api = new AddAddressApi();
		api.setAct("add");
		api.setUid(userInfo.uid);
		// coop() is reached only when isEdit is false, and intn() leaves isEdit false exactly when
		// addressId is 0. So the spinner-selected names in the else branch are the ones normally
		// sent.
		if (addressId != 0) {
			api.setProvince(ed_province.getText().toString());
			api.setCity(ed_city.getText().toString());
		} else {
			api.setProvince(provinceString);
			api.setCity(cityString);
		}
		api.setArea(as_counties.getText().toString());
		api.setTel(as_phone.getText().toString());
		api.setName(as_name.getText().toString());
		api.setAddress(as_address.getText().toString());
		api.setPostcode(as_number.getText().toString());
		coopClient.api(api, new ApiListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
				btn_head_right.setClickable(true);
			}

			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(error);
				Toast.makeText(AddAddressActivity.this, error, Toast.LENGTH_SHORT).show();
				btn_head_right.setClickable(true);
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<String>>() {
					}.getType();
					BaseModel<String> base = gson.fromJson(jsonStr, type);
					String result = base.result;
					if (base.success) {
						// In both branches the server's error_msg is shown as the toast text.
						Toast.makeText(AddAddressActivity.this, base.error_msg, Toast.LENGTH_SHORT).show();
					} else {
						LogUtil.Log(base.error_msg);
						Toast.makeText(AddAddressActivity.this, base.error_msg, Toast.LENGTH_SHORT).show();
					}
					// Any reply that parses, successful or not, leaves the button disabled and
					// closes the screen.
					btn_head_right.setClickable(false);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	// 编辑
	private void edit() {
		btn_head_right.setClickable(false);
		editClient = new ApiClient(this);
		editAddressApi = new EditAddressApi();
		editAddressApi.setAct("edit");
		editAddressApi.setId(addressId);
		editAddressApi.setUid(userInfo.uid);
		// The text views stay visible until the user taps ed_province, which swaps in the
		// spinners. Until then the saved names are resent. After the tap, the names from the new
		// spinner selection are used.
		if (ed_province.getVisibility() == View.VISIBLE) {
			editAddressApi.setProvince(ed_province.getText().toString());
			editAddressApi.setCity(ed_city.getText().toString());
		} else {
			editAddressApi.setProvince(provinceString);
			editAddressApi.setCity(cityString);
		}
		editAddressApi.setArea(as_counties.getText().toString());
		editAddressApi.setTel(as_phone.getText().toString());
		editAddressApi.setName(as_name.getText().toString());
		editAddressApi.setAddress(as_address.getText().toString());
		editAddressApi.setPostcode(as_number.getText().toString());
		editClient.api(editAddressApi, new ApiListener() {

			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
				btn_head_right.setClickable(true);
			}

			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(error);
				Toast.makeText(AddAddressActivity.this, error, Toast.LENGTH_SHORT).show();
				btn_head_right.setClickable(true);
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<String>>() {
					}.getType();
					BaseModel<String> base = gson.fromJson(jsonStr, type);
					String result = base.result;
					if (base.success) {
						Toast.makeText(AddAddressActivity.this, base.error_msg, Toast.LENGTH_SHORT).show();
					} else {

						LogUtil.Log(base.error_msg);
						Toast.makeText(AddAddressActivity.this, base.error_msg, Toast.LENGTH_SHORT).show();
					}
					btn_head_right.setClickable(false);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	// 使用数组形式操作
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * arg2 is the spinner position, and it indexes provinceModels directly because provinces
		 * was built in the same order. Each new selection starts another city request.
		 */
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			classid = provinceModels.get(arg2).id;
			provinceString = provinceModels.get(arg2).province;
			city();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	// 使用数组形式操作
	class CitySelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Same position-to-index mapping against cityModels, which city() fills before it
			// attaches this listener.
			cityString = cityModels.get(arg2).city;
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	// 重写OnClickListener的onClick()方法
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:// 返回
				onBackPressed();
				break;
			case R.id.btn_head_right:// 确定
				// The edit path submits straight away, without the empty-field checks that add
				// mode applies below.
				if (isEdit) {// 有addressId值 编辑

					edit();
				} else {// 新增
					// Nested checks report only the first empty field, in this order: name, phone,
					// county, then detailed address. coop() runs only when all four are non-empty.
					if (!as_name.getText().toString().isEmpty() && !"".equals(as_name.getText().toString())) {
						if (!as_phone.getText().toString().isEmpty()
								&& !"".equals(as_name.getText().toString())) {
							if (!as_counties.getText().toString().isEmpty()
									&& !"".equals(as_name.getText().toString())) {
								if (!as_address.getText().toString().isEmpty()
										&& !"".equals(as_name.getText().toString())) {
									coop();
								} else {
									ToastUtils.showToast(AddAddressActivity.this, "详细地址不能为空");
								}
							} else {
								ToastUtils.showToast(AddAddressActivity.this, "所在区县不能为空");
							}
						} else {
							ToastUtils.showToast(AddAddressActivity.this, "手机号码不能为空");
						}
					} else {
						ToastUtils.showToast(AddAddressActivity.this, "收货人姓名不能为空");
					}
				}
				break;
			case R.id.ed_province:// 省份
				// Switches from the saved-text display back to the two spinners, so that edit()
				// then submits the spinner selections instead of the text.
				as_province.setVisibility(View.VISIBLE);
				as_city.setVisibility(View.VISIBLE);
				ed_province.setVisibility(View.GONE);
				ed_city.setVisibility(View.GONE);
				// callOnClick needs API level 15, and the NewApi suppression on onClick covers it.
				as_province.callOnClick();
				break;
			case R.id.ed_city:// 市区
				// The city text is never made editable on its own. Only tapping the province text
				// swaps both fields to spinners.
				Toast.makeText(AddAddressActivity.this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
