/*
 * Collects franchise-applicant or business profile details in a form and sends them, with an
 * optional logo image, as a multipart upload. In add mode the form starts empty. In any other mode
 * loadPersonalInformation fetches the saved profile, and edit() writes it into the fields and
 * views. loadClassId fills the province and city spinners, and choosing a province loads its
 * cities. Submitting validates the form, copies the values into fields and posts TO_UPLOAD_FILE to
 * the handler, which runs toUploadFile on a worker thread. UploadUtil reports back through the
 * listener methods, which post messages so the handler updates the progress bar and closes the
 * screen on success.
 */
package com.welnorex.bangwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.CityListAdapter;
import com.welnorex.bangwa.adapter.ProvinceListAdapter;
import com.welnorex.bangwa.api.AllianceBusinessApplyApi;
import com.welnorex.bangwa.api.AllianceBusinessUploadApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProvinceApi;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.http.UploadUtil.OnUploadProcessListener;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProvinceModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnUploadProcessListener so UploadUtil's callbacks reach this screen; each callback
 * only wraps its values in a Message for the handler.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class ApplyForBusinessActivity extends Activity implements
		OnClickListener, OnUploadProcessListener {
	private TextView txt_head_title, txt_business_license, txt_3C_QS, txt_ID_card;
	private Button btn_head_left, btn_submit, btn_head_right;
	private EditText txt_enterpriseName, txt_name,txt_contactor, txt_email,
			txt_telephone, txt_fax, txt_address, et_cell,
			txt_mainProducts, txt_identity_card, txt_bank_card;
	private TableRow tr_mainProducts, tr_fax,tr_enterpriseName,tr_name,tr_lat_lng;
	private Spinner sp_province, sp_city;
	private ImageView img_addImage;
	// Path of the last photo returned by SelectPicActivity; being static, it is shared by all
	// instances and outlives this one.
	public static String picPath = null;
	// Form values copied from the views on submit, or from the loaded profile in edit();
	// toUploadFile reads these fields rather than the views.
	private String enterpriseName, contactor, cellPhone, telephone, fax, email,
			address, mainProducts, logo, sex;
	private String identification, bankCard;
	// Ids of the chosen province and city; in edit mode they come from the profile first and are
	// then used to preselect matching spinner rows.
	private int provinceId, cityId;
	// Sent with both request types, but only edit() assigns it, so in add mode it stays 0.
	private int entity;
	private int uid;
	// User type taken from the intent; in edit mode a value of 64 moves the store name from
	// txt_enterpriseName to txt_name.
	private int type;
	private String act;
	// Message codes for the handler: 1 starts the upload thread, 2 reports the server reply, 4
	// sets the progress maximum and 5 the current progress.
	public static final int TO_UPLOAD_FILE = 1;
	public static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	public static final int TO_SELECT_PHOTO = 3; // 选择照片
	public static final int UPLOAD_INIT_PROCESS = 4;
	public static final int UPLOAD_IN_PROCESS = 5;
	private AllianceBusinessApplyApi allianceBusinessApplyApi;
	private UserInfoApi userInfoApi;
	private AllianceBusinessUploadApi allianceBusinessUploadApi;
	private RoundAngleImageView img_addImage_business;
	private ProgressBar progressBar;
	// Lists backing the province and city spinners; loadClassId replaces a list instead of
	// appending, so positions match the adapter built last.
	private ArrayList<ProvinceModel> provinceModels,citys;
	private ApiClient client, client2;
	private ProvinceApi provinceApi;
	private UserInfoApi loadUserInfoApi;
	private UserModel userInfo;
	// Extras passed in add mode; of these only check is read, to decide on the immediate upload in
	// init().
	private String pass, check, phone,captcha;
	private UserModel user;
	// Position of the chosen city, used to pass its name to the map picker.
	private int cityIdPosition;
	// Coordinates chosen on the map, already converted to degrees.
	private float lat,lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyfor_business);
		
		// 获取act
		act = getIntent().getExtras().getString("act");
		// Add mode takes the registration extras; every other mode takes uid and type and starts
		// loading the saved profile at once, before init() has looked up the views.
		if (act.equals("add")) {
			check = getIntent().getExtras().getString("check");
			phone = getIntent().getExtras().getString("phone");
			pass = getIntent().getExtras().getString("pass");
			captcha = getIntent().getExtras().getString("captcha");
			type = getIntent().getExtras().getInt("type");
		} else {
			uid = getIntent().getExtras().getInt("uid");
			type = getIntent().getExtras().getInt("type");
			loadPersonalInformation(uid,type);
		}
		client = new ApiClient(this);
		provinceApi = new ProvinceApi();
		provinceModels = new ArrayList<ProvinceModel>();
		citys = new ArrayList<ProvinceModel>();
		// Logged-in user from the application object; init() uses it to pre-fill contact, store
		// name, cell phone and logo.
		user = BaseApplication.getInstance().getLoginUser();
		// 初始化控件
		init();
	}

	private void init() {

		// 申请店铺，传送信息
		if ("checkapply".equals(check)) {
			// When check is "checkapply", an add request is sent right away with store, contact,
			// phone, bank and ID blank, and with the logo, telephone and email fields as they
			// stand, which nothing has assigned yet.
			final UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(ApplyForBusinessActivity.this);
			UserModel user = UserInfoUtils.getUserInfo();
			if (user != null && user.uid != null) {
				uid = user.uid;
			}
			allianceBusinessApplyApi = new AllianceBusinessApplyApi();
			allianceBusinessApplyApi.setAct("add");
			allianceBusinessApplyApi.setUserid(uid);
			allianceBusinessApplyApi.setStoreName("");
			allianceBusinessApplyApi.setContactor("");
			allianceBusinessApplyApi.setCellphone("");
			allianceBusinessApplyApi.setBankCard("");
			allianceBusinessApplyApi.setIdentification("");
			allianceBusinessApplyApi.setLocation("");
			// Prefers the stored user's type and falls back to the intent's type only when no user
			// is stored.
			allianceBusinessApplyApi.setType(user != null ? user.type : Integer.valueOf(type));
			allianceBusinessApplyApi.setCell(telephone);
			allianceBusinessApplyApi.setEmail(email);
			uploadUtil.uploadFile(logo, "image[]",
					allianceBusinessApplyApi.getUrl(),
					allianceBusinessApplyApi.getParamMap());
		}
		// 头部标题
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		tr_mainProducts = (TableRow) findViewById(R.id.tr_mainProducts);
		tr_fax = (TableRow) findViewById(R.id.tr_fax);
		tr_enterpriseName = (TableRow) findViewById(R.id.tr_enterpriseName);
		tr_name = (TableRow) findViewById(R.id.tr_name);
		tr_lat_lng = (TableRow) findViewById(R.id.tr_lat_lng);
		tr_lat_lng.setOnClickListener(this);
		txt_enterpriseName = (EditText) findViewById(R.id.txt_enterpriseName);
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_contactor = (EditText) findViewById(R.id.txt_contactor);
		if (user != null && user.contactor != null) {
			txt_contactor.setText(user.contactor);
		}
		if (user != null && user.enterpriseName != null) {
			txt_enterpriseName.setText(user.enterpriseName);
		}
		txt_identity_card = (EditText) findViewById(R.id.txt_identity_card);
		txt_bank_card = (EditText) findViewById(R.id.txt_bank_card);
		txt_business_license = (TextView) findViewById(R.id.txt_business_license);
		txt_3C_QS =(TextView) findViewById(R.id.txt_3C_QS);
		txt_ID_card = (TextView) findViewById(R.id.txt_ID_card);
		txt_email = (EditText) findViewById(R.id.txt_email);
		// Switches the soft keyboard to an e-mail layout.
		txt_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		txt_telephone = (EditText) findViewById(R.id.txt_telephone);
		txt_fax = (EditText) findViewById(R.id.txt_fax);
		txt_address = (EditText) findViewById(R.id.txt_address);
		txt_mainProducts = (EditText) findViewById(R.id.txt_mainProducts);
		et_cell = (EditText) findViewById(R.id.et_cell);
		// An act of "edit" shows the modify title; any other act shows the apply title.
		if (act.equals("edit")) {
			txt_head_title.setText("修改基本信息");
		} else {
			txt_head_title.setText("申请成为加盟商");
		}
		// 申请成为加盟商 带过来的手机号码
		if (user != null && user.cellphone != null) {
			et_cell.setText(user.cellphone);
		}

		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("完成");
		img_addImage = (ImageView) findViewById(R.id.img_addImage);
		img_addImage_business = (RoundAngleImageView) findViewById(R.id.img_addImage_business);
		progressBar = (ProgressBar) findViewById(R.id.prb_upload);

		// Shows the stored logo only when the logged-in user has a non-empty one.
		if (user != null && !StringUtils.isEmpty(user.logo)) {
			ImageUtils.loadImage(this, UserInfoUtils.getUserInfo().logo,
					img_addImage_business);
		}
		
		// Fills the coordinate labels from LocationUtils only when it already holds a value.
		if (LocationUtils.getLat() != null) {
			((TextView) findViewById(R.id.tv_lat)).setText(LocationUtils.getLng() + "");
		}
		if (LocationUtils.getLng() != null) {
			((TextView) findViewById(R.id.tv_lng)).setText(LocationUtils.getLat() + "");
		}

		// Class id 0 requests the province list; building that spinner triggers its first
		// selection, which then loads that province's cities.
		loadClassId(0);

		txt_business_license.setOnClickListener(this);
		txt_3C_QS.setOnClickListener(this);
		txt_ID_card.setOnClickListener(this);
		btn_head_left.setOnClickListener(this);
		img_addImage.setOnClickListener(this);
		img_addImage_business.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_head_right.setOnClickListener(this);
		// Choosing a province reloads the city list for its id, so the city spinner always belongs
		// to the current province.
		sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ProvinceModel selectSub = provinceModels.get(position);
				loadClassId(selectSub.id);
				provinceId = selectSub.id;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sp_city.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// citys is the list the current city adapter was built from, so the position
				// indexes it directly.
				ProvinceModel city = citys.get(position);
				cityId = city.id;
				cityIdPosition = position ;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * 加载省份或城市
	 */
	private void loadClassId(final int classid) {
		// Fetches the child regions of classid through ProvinceApi: 0 yields provinces, a positive
		// id yields the cities of that province.
		provinceApi.setClassid(classid);
		client.api(provinceApi, new ApiListener() {
			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog("MyInformationActivity:", e);
			}

			@Override
			public void onError(String error) {
				LogUtil.e(error);
			}

			@Override
			public void onComplete(String jsonStr) {
				// The reply is a BaseModel wrapping a list of ProvinceModel; the TypeToken keeps
				// the generic type so Gson can build it.
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProvinceModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProvinceModel>> base;
				base = gson.fromJson(jsonStr, type);
				LogUtil.Log(base.result.size() + "");
				// The same classid test as in initTypeSpinner picks the list to replace, e.g.
				// classid 5 fills citys and rebuilds sp_city.
				if(classid>0){
					citys = base.result;
				}else{
					provinceModels = base.result;
				}
				
				initTypeSpinner(classid);
			}
		}, true);
	}

	/**
	 * 初始化省份或城市spinner
	 * 
	 * @param classid
	 */
	private void initTypeSpinner(int classid) {
		// Rebuilds one spinner's adapter from the list just loaded. In edit mode it also selects
		// the row whose id matches the saved provinceId or cityId; the loop doesn't stop, so with
		// duplicate ids the last match wins.
		if(classid>0){
			CityListAdapter cityListAdapter = new CityListAdapter(this,
					android.R.layout.simple_spinner_item, citys);
			sp_city.setAdapter(cityListAdapter);
			if (getIntent().getStringExtra("act").equals("edit")) {
				for (int i = 0; i < citys.size(); i++) {
					if (citys.get(i).id == cityId) {
						sp_city.setSelection(i);
					}
				}
			}
		}else{
			ProvinceListAdapter provinceListAdapter = new ProvinceListAdapter(
					this, android.R.layout.simple_spinner_item, provinceModels);
			sp_province.setAdapter(provinceListAdapter);
			if (getIntent().getStringExtra("act").equals("edit")) {
				for (int i = 0; i < provinceModels.size(); i++) {
					if (provinceModels.get(i).id == provinceId) {
						sp_province.setSelection(i);
					}
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each request code started here is matched in onActivityResult: TO_SELECT_PHOTO for the
		// logo, 1011 to 1013 for the three documents and 113 for the map location.
		switch (v.getId()) {
		case R.id.img_addImage_business:
			Intent intent = new Intent(ApplyForBusinessActivity.this,
					SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;

		case R.id.txt_business_license:

			Intent intent1 = new Intent(ApplyForBusinessActivity.this,
					AllianceBusinessUploadActivity.class);
			// auth_type 1, 2 and 3 pick which document AllianceBusinessUploadActivity handles,
			// opened with act "query".
			intent1.putExtra("auth_type", "1");
			intent1.putExtra("act", "query");
			startActivityForResult(intent1, 1011);
			break;

		case R.id.txt_3C_QS:

			Intent intent2 = new Intent(ApplyForBusinessActivity.this,
					AllianceBusinessUploadActivity.class);
			intent2.putExtra("auth_type", "2");
			intent2.putExtra("act", "query");
			startActivityForResult(intent2, 1012);

			break;

		case R.id.txt_ID_card:

			Intent intent3 = new Intent(ApplyForBusinessActivity.this,
					AllianceBusinessUploadActivity.class);
			intent3.putExtra("auth_type", "3");
			intent3.putExtra("act", "query");
			startActivityForResult(intent3, 1013);
			break;
		case R.id.tr_lat_lng:
			Intent lnglatIntent = new Intent(ApplyForBusinessActivity.this, 
					GetLatLngByTouch.class);
			// Skips the city name when the city list is not loaded yet or is shorter than the
			// saved position.
			if (cityIdPosition < citys.size()) {
				lnglatIntent.putExtra("city", citys.get(cityIdPosition).city);
			}
			// The typed address goes along as geoCodeKey for the picker to search.
			lnglatIntent.putExtra("geoCodeKey", txt_address.getText().toString());
			startActivityForResult(lnglatIntent, 113);
			break;

		case R.id.btn_head_left:
			this.onBackPressed();
			break;

		case R.id.btn_head_right:

			// Checks run in this order and stop at the first problem with a single toast, e.g. an
			// empty contactor and a malformed e-mail report only the contactor. In edit mode with
			// type 64 the store name is read from txt_name.
			if((act.equals("edit") && type == 64 ? txt_name : txt_enterpriseName).getText().toString().equals("")){
				Toast.makeText(ApplyForBusinessActivity.this, "请填写门店名称",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if(txt_contactor.getText().toString().equals("")){
				Toast.makeText(ApplyForBusinessActivity.this, "请填写联系人",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (txt_email.getText().toString().equals("")) {
				Toast.makeText(ApplyForBusinessActivity.this, "请填写电子邮箱",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (txt_telephone.getText().toString().equals("")) {
				Toast.makeText(ApplyForBusinessActivity.this, "请填写固定电话",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (et_cell.getText().toString().equals("")) {
				Toast.makeText(ApplyForBusinessActivity.this, "请填写联系电话",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (txt_address.getText().toString().equals("")) {
				Toast.makeText(ApplyForBusinessActivity.this, "请填写公司地址",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (txt_identity_card.getText().toString().equals("")) {
				Toast.makeText(ApplyForBusinessActivity.this, "请填写身份证号",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (txt_bank_card.getText().toString().equals("")) {
				Toast.makeText(ApplyForBusinessActivity.this, "请填写银行卡号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The e-mail format is checked only once every required field is non-empty; fax and
			// main products are never required.
			if(!StringUtils.isEmailStr(txt_email.getText().toString())){
				Toast.makeText(ApplyForBusinessActivity.this, "邮箱格式不正确",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Values are copied into fields here because toUploadFile runs on a worker thread and
			// reads these fields instead of the views.
			enterpriseName = (act.equals("edit") && type == 64 ? txt_name : txt_enterpriseName).getText().toString();
			contactor = txt_contactor.getText().toString();
			cellPhone = et_cell.getText().toString();
			address = txt_address.getText().toString();
			telephone = txt_telephone.getText().toString();
			fax = txt_fax.getText().toString();
			email = txt_email.getText().toString();
			mainProducts = txt_mainProducts.getText().toString();
			identification = txt_identity_card.getText().toString();
			bankCard = txt_bank_card.getText().toString();

			// Hands off to the handler, which starts the upload off the main thread.
			handler.sendEmptyMessage(TO_UPLOAD_FILE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/** 上传成功、失败 **/
	@Override
	public void onUploadDone(int responseCode, String message) {
		// toUploadFile calls uploadFile on a worker thread, so these callbacks are relayed as
		// Messages and the views are touched only inside the handler.
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. The preview is replaced whenever a photo result arrives, but
		// logo changes only when the returned path is non-empty.
		if (resultCode == -1 && requestCode == TO_SELECT_PHOTO) {
			img_addImage_business.setImageBitmap(null);
			picPath = data.getStringExtra("photo_path");
			LogUtil.Log("最终选择的图片=" + picPath);
			Bitmap bm = ImageUtils.getimage(picPath);
			img_addImage_business.setImageBitmap(bm);
			if (!StringUtils.isEmpty(picPath)) {
				logo = picPath;
			}
		} else if (resultCode == -1 && requestCode == 1011) {
			txt_business_license.setText("已上传");
		} else if (resultCode == -1 && requestCode == 1012) {
			txt_3C_QS.setText("已上传");
		} else if (resultCode == -1 && requestCode == 1013) {
			txt_ID_card.setText("已上传");
		}
		// The integer extras are divided by one million, e.g. 31230000 becomes 31.23. Extras and
		// fields are paired crosswise here, in edit() and in toUploadFile, so these pairings must
		// be changed together.
		if (resultCode == -1 && requestCode == 113) {
			lat = (float) (data.getIntExtra("lng", 0) / 1e6);
			lng = (float) (data.getIntExtra("lat", 0) / 1e6);
			((TextView)findViewById(R.id.tv_lat)).setText(lat + "");
			((TextView)findViewById(R.id.tv_lng)).setText(lng + "");
			LogUtil.Log("lat:", lat + "");
			LogUtil.Log("lng:", lng + "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Builds the request for the current mode and uploads logo as the "image[]" part along with
	// the request parameters. Add mode sends an AllianceBusinessApplyApi; other modes send a
	// UserInfoApi carrying act. It reads only fields filled before the handler started its thread.
	private void toUploadFile() {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(ApplyForBusinessActivity.this);
		// The stored user's uid overrides the one from the intent when present.
		UserModel user = UserInfoUtils.getUserInfo();
		if (user != null && user.uid != null) {
			uid = user.uid;
		}
		if (act.equals("add")) {
			allianceBusinessApplyApi = new AllianceBusinessApplyApi();
			allianceBusinessApplyApi.setAct("add");
			allianceBusinessApplyApi.setUserid(uid);
			allianceBusinessApplyApi.setStoreName(enterpriseName);
			allianceBusinessApplyApi.setContactor(contactor);
			allianceBusinessApplyApi.setCellphone(cellPhone);
			allianceBusinessApplyApi.setLocation(address);
			allianceBusinessApplyApi.setType(user != null ? user.type : Integer.valueOf(type));
			allianceBusinessApplyApi.setCell(telephone);
			allianceBusinessApplyApi.setEntity(entity);
			allianceBusinessApplyApi.setProvince(provinceId);
			allianceBusinessApplyApi.setCity(cityId);
			allianceBusinessApplyApi.setEmail(email);
			allianceBusinessApplyApi.setFax(fax);
			allianceBusinessApplyApi.setMainProduct(mainProducts);
			allianceBusinessApplyApi.setLat(lng);
			allianceBusinessApplyApi.setLng(lat);
			allianceBusinessApplyApi.setIdentification(identification);
			allianceBusinessApplyApi.setBankCard(bankCard);
			uploadUtil.uploadFile(logo, "image[]",
					allianceBusinessApplyApi.getUrl(),
					allianceBusinessApplyApi.getParamMap());
			LogUtil.Log("ting", allianceBusinessApplyApi.getUrl()
					+ allianceBusinessApplyApi.getParamMap());

		} else {
			userInfoApi = new UserInfoApi();
			userInfoApi.setUid(uid);
			userInfoApi.setAct(act);
			// This branch reads user.type directly, so a stored user must exist in edit mode.
			userInfoApi.setType(user.type);
			userInfoApi.setLogo(logo);
			userInfoApi.setContactor(contactor);
			userInfoApi.setStoreName(enterpriseName);
			userInfoApi.setEmail(email);
			userInfoApi.setCellphone(cellPhone);
			userInfoApi.setFax(fax);
			userInfoApi.setSex(sex);

			userInfoApi.setEntity(entity);
			userInfoApi.setMainProduct(mainProducts);
			userInfoApi.setProvinceId(provinceId);
			userInfoApi.setCityId(cityId);
			userInfoApi.setLocation(address);
			userInfoApi.setLat(lng);
			userInfoApi.setLng(lat);
			userInfoApi.setCell(telephone);

			uploadUtil.uploadFile(logo, "image[]", userInfoApi.getUrl(),
					userInfoApi.getParamMap());
		}
	}

	/** Handler消息处理 **/
	private Handler handler = new Handler() {
		// error_msg from the last parsed upload reply; it keeps its value from one message to the
		// next.
		private String error_msg;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs the upload on a new thread so the network work stays off the thread that owns
			// the views.
			case TO_UPLOAD_FILE:
				new Thread() {
					@Override
					public void run() {
						toUploadFile();
					}
				}.start();
				break;

			case UPLOAD_FILE_DONE:
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
						+ "\n耗时：" + UploadUtil.getRequestTime() + "秒";
				LogUtil.Log(result);
				// success stays false when the reply is blank or not valid JSON, so both fall into
				// the failure branch.
				boolean success = false;
				if (StringUtils.isNotBlank(msg.obj.toString())) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(msg.obj.toString());
						success = jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						error_msg = jsonObject.optString("error_msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// On success the caller receives RESULT_OK and the screen closes.
				if (success) {
					if (act.equals("edit")) {
						Toast.makeText(ApplyForBusinessActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ApplyForBusinessActivity.this, "申请成功",
								Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Only this one server message gets a toast, and the screen closes 1000 ms
					// later so it can be read; other failures leave the form open with nothing
					// shown.
					if ("已提交过申请！请耐心等待回复！".equals(error_msg)) {
						Toast.makeText(ApplyForBusinessActivity.this, error_msg,
								Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						}, 1000);


					}
				}
				break;

			// initUpload passes the file size as the maximum; later progress calls set the amount
			// sent so far against it.
			case UPLOAD_INIT_PROCESS:
				progressBar.setMax(msg.arg1);
				break;
			case UPLOAD_IN_PROCESS:
				progressBar.setProgress(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 加载个人或商家数据
	 * 
	 * @param uid
	 * @param type
	 */
	private void loadPersonalInformation(int uid, int type) {
		// Loads the saved profile for uid and type through its own ApiClient; on a successful
		// reply edit() copies it into the fields and views. Because this starts in onCreate before
		// init(), edit() relies on the reply arriving after init() has looked up the views.
		client2 = new ApiClient(this);
		userInfo = new UserModel();
		loadUserInfoApi = new UserInfoApi();
		loadUserInfoApi.setUid(uid);
		loadUserInfoApi.setType(type);
		client2.api(loadUserInfoApi, new ApiListener() {

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog("MyInformationActivity:", e);
			}

			@Override
			public void onError(String error) {
				LogUtil.e(error);
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				BaseModel<UserModel> base;
				base = gson.fromJson(jsonStr, type);
				if (base.result != null && base.success) {
					userInfo = base.result;
					edit();

				}
			}
		}, true);

	}

	/**
	 * 编辑个人或商家详情
	 */
	private void edit() {
		// Acts only in edit mode. Copies the loaded profile into the fields so that resubmitting
		// unchanged sends the same values, and marks all three documents as uploaded.
		if (act.equals("edit")) {
			if (userInfo != null) {
				enterpriseName = userInfo.storeName;
				contactor = userInfo.contactor;
				sex = userInfo.sex;
				email = userInfo.email;
				telephone = userInfo.telephone;
				fax = userInfo.fax;
				provinceId = userInfo.provinceId;
				cityId = userInfo.cityId;
				address = userInfo.location;
				mainProducts = userInfo.mainProduct;
				txt_identity_card.setText(userInfo.identification);
				txt_bank_card.setText(userInfo.bankcard);
				txt_business_license.setText("已上传");
				txt_3C_QS.setText("已上传");
				txt_ID_card.setText("已上传");
				lat = userInfo.lng;
				lng = userInfo.lat;
				sex = userInfo.sex;
				entity = userInfo.entity;
			}
			// Type 64 shows the store name in txt_name and leaves main products empty; other types
			// use txt_enterpriseName and also fill main products.
			if (type == 64) {
				txt_name.setText(enterpriseName);
			} else {
				txt_enterpriseName.setText(enterpriseName);
				txt_mainProducts.setText(mainProducts);
			}
			txt_contactor.setText(contactor);
			if (userInfo != null) {
				et_cell.setText(userInfo.cellphone);
			}

			if (userInfo != null) {
				txt_telephone.setText(userInfo.cell);
			}
			txt_email.setText(email);
			txt_fax.setText(fax);
			// Selects by position provinceId - 1, e.g. id 3 selects row 2; initTypeSpinner selects
			// by matching id again whenever the province list arrives.
			sp_province.setSelection(provinceId - 1);
			txt_address.setText(address);
			((TextView) findViewById(R.id.tv_lat)).setText(lat + "");
			((TextView) findViewById(R.id.tv_lng)).setText(lng + "");
		}

	}

}
