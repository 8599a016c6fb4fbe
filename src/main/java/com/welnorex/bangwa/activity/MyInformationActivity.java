/*
 * Drives a profile form that either registers a new user ("add") or edits an existing profile
 * ("edit"), chosen by the intent extra "act". On start it loads the province list, and picking a
 * province loads that province's cities into a second spinner; in edit mode it also fetches the
 * user's stored profile and copies it into the form. The spinners, the location picker and the
 * photo picker write into shared fields (provinceId, cityId, lat, lng, logo). Submit checks those
 * fields and then posts TO_UPLOAD_FILE to handler, which runs toUploadFile on a new thread.
 * UploadUtil reports back through the listener methods, which post messages so handler can move
 * the progress bar and finally parse the server reply.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.CityListAdapter;
import com.welnorex.bangwa.adapter.ProvinceListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProvinceApi;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProvinceModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Listens for clicks on the back button, the picture, the location row and submit; the three
 * upload callbacks just wrap their arguments in Messages for handler, so no view is touched from
 * the upload thread.
 */
public class MyInformationActivity extends Activity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	/**
	 * The values 16, 64, 128 and 256 decide which rows init hides or relabels and which
	 * UserInfoApi form toUploadFile builds; 64 takes its name from txt_name and sends sex.
	 */
	private int type; // 角色Id
	/**
	 * Filled from the form on submit, or from the loaded profile in edit(); phone, pass and
	 * captcha come only from the intent, and only in add mode.
	 */
	private String enterpriseName, contactor, sex, email, telephone, address,
			phone, pass, captcha;
	private String cellPhone, fax, mainProducts;
	private EditText et_cell, txt_name, txt_fax, txt_mainProducts;
	private EditText txt_enterpriseName, txt_contactor, txt_email,
			txt_telephone, txt_address;
	private RadioGroup rg_sex;
	private RadioButton rb_man, rb_woman;
	private TextView txt_head_title;
	private Button btn_head_left;
	private Spinner sp_province, sp_city;
	private Button btn_submit;
	private ApiClient client, client2;
	private UserModel userInfo;
	private String act;
	private ImageView img_addImage;
	private TableRow tr_mainProducts, tr_sex, tr_fax, tr_enterpriseName,
			tr_name, tr_lat_lng;
	/**
	 * Set by the spinner listeners and by edit(); cityIdPosition is the chosen index in citys and
	 * is used only to pass a city name to the location picker.
	 */
	private int provinceId, cityId, cityIdPosition;
	/**
	 * Local path of the chosen picture, handed to uploadFile as the file to send; it stays null
	 * when no picture was chosen.
	 */
	private String logo;
	private UserInfoApi userInfoApi, loadUserInfoApi;
	/**
	 * Degrees, either converted from the picker's micro-degree ints in onActivityResult or copied
	 * from the loaded profile.
	 */
	private float lat, lng;
	/**
	 * Static, so the last chosen path is shared by every instance of this activity.
	 */
	public static String picPath = null;

	private int uid;
	private ProgressBar progressBar;
	/**
	 * Codes read by handler; TO_SELECT_PHOTO is also the request code for SelectPicActivity.
	 */
	public static final int TO_UPLOAD_FILE = 1;
	public static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	public static final int TO_SELECT_PHOTO = 3; // 选择图片
	public static final int UPLOAD_INIT_PROCESS = 4;// 初始化进度条
	public static final int UPLOAD_IN_PROCESS = 5; // 上传中
	private String openid;
	private int umType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_information_activity);
		// Any act other than "add" takes the edit branch below.
		act = this.getIntent().getExtras().getString("act"); // 判断活动是添加还是修改
		openid = this.getIntent().getExtras().getString("openid"); // 第三方Id
		umType = this.getIntent().getExtras().getInt("umType"); // 第三方类型

		if (act.equals("add")) {
			phone = this.getIntent().getExtras().getString("phone");
			pass = this.getIntent().getExtras().getString("pass");
			captcha = this.getIntent().getExtras().getString("captcha");
			type = this.getIntent().getExtras().getInt("type");

		} else { // act=="edit"
			uid = this.getIntent().getExtras().getInt("uid"); // 取得登录成功后的uid
			type = this.getIntent().getExtras().getInt("type"); // 取得登录成功后的type
			// This request starts before client, provinceApi and the views exist; edit(), run from
			// its callback, writes into the views found in init().
			loadPersonalInformation(uid, type); // 加载个人信息
		}

		// client, provinceApi and both lists must be set before init(), because init calls
		// loadClassId(0), which uses them.
		client = new ApiClient(this);

		provinceApi = new ProvinceApi();

		provinceModels = new ArrayList<ProvinceModel>();

		citys = new ArrayList<ProvinceModel>();

		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		if (act.equals("edit")) {
			txt_head_title.setText("修改基本信息");
		} else {
			txt_head_title.setText("基本信息");
		}
		// 此处为判断摔机后的首次登陆获取不到数据加载出错对话框
		CheckNetUtil.goLoadingFailed(MyInformationActivity.this,
				txt_head_title.getText().toString(), this,
				"MyInformationActivity");

		tr_mainProducts = (TableRow) findViewById(R.id.tr_mainProducts);
		tr_sex = (TableRow) findViewById(R.id.tr_sex);
		tr_fax = (TableRow) findViewById(R.id.tr_fax);
		tr_enterpriseName = (TableRow) findViewById(R.id.tr_enterpriseName);
		tr_name = (TableRow) findViewById(R.id.tr_name);
		tr_lat_lng = (TableRow) findViewById(R.id.tr_lat_lng);
		tr_lat_lng.setOnClickListener(MyInformationActivity.this);

		txt_enterpriseName = (EditText) findViewById(R.id.txt_enterpriseName); // 企业名称
		txt_name = (EditText) findViewById(R.id.txt_name); // 用户名
		txt_contactor = (EditText) findViewById(R.id.txt_contactor); // 真实姓名
		txt_email = (EditText) findViewById(R.id.txt_email); // 邮箱
		txt_telephone = (EditText) findViewById(R.id.txt_telephone); // 固定电话
		txt_fax = (EditText) findViewById(R.id.txt_fax); // 传真
		txt_address = (EditText) findViewById(R.id.txt_address); // 公司地址
		txt_mainProducts = (EditText) findViewById(R.id.txt_mainProducts); // 主营产品
		et_cell = (EditText) findViewById(R.id.et_cell); // 手机号
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_addImage = (ImageView) findViewById(R.id.img_addImage);

		progressBar = (ProgressBar) findViewById(R.id.prb_upload);

		// Shows the logo held by UserInfoUtils, in add mode as well as edit mode.
		if (!StringUtils.isEmpty(UserInfoUtils.getUserInfo().logo)) {
			ImageUtils.loadImage(MyInformationActivity.this, UserInfoUtils
					.getUserInfo().logo, img_addImage);
		}

		// Per-role layout: 16 hides username and sex; 64 hides enterprise name, fax and main
		// products; 128 relabels the rows for a store and shows the cell row; 256 relabels the
		// contact row and shows the cell row.
		if (type == 16) {
			((TableRow) findViewById(R.id.tr_name)).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.tr_sex)).setVisibility(View.GONE);
		} else if (type == 64) {
			tr_enterpriseName.setVisibility(View.GONE);
			tr_fax.setVisibility(View.GONE);
			tr_mainProducts.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_logo))
					.setText(this.getResources().getText(
							R.string.tv_logo_name_customer));
		} else if (type == 128) { // 为店铺
			((TextView) findViewById(R.id.tv_contactor))
					.setText(" 联系人：");
			((TextView) findViewById(R.id.tv_enterpriseName))
					.setText("店铺名称：");
			((TableRow) findViewById(R.id.tr_cell)).setVisibility(View.VISIBLE);
			tr_name.setVisibility(View.GONE);
			tr_sex.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_logo))
					.setText(this.getResources().getText(
							R.string.tv_logo_name_others));
		} else if (type == 256) {
			((TextView) findViewById(R.id.tv_contactor))
					.setText(" 联系人：");
			((TableRow) findViewById(R.id.tr_cell)).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.tr_name)).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.tr_sex)).setVisibility(View.GONE);
		}

		// The selected flag only changes how the button is drawn; submit reads the checked id from
		// rg_sex instead.
		rb_man.setSelected(true);
		// Classid 0 asks for the province list; a province choice later asks for that province's
		// cities.
		loadClassId(0);

		// Keeps each button's selected flag in step with the checked one.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.rb_man) {
					rb_man.setSelected(true);
					rb_woman.setSelected(false);
				} else {
					rb_woman.setSelected(true);
					rb_man.setSelected(false);
				}

			}

		});

		btn_head_left.setOnClickListener(this);
		img_addImage.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The adapter is built from provinceModels, so the position indexes it directly;
				// picking a province with id 3 calls loadClassId(3), which replaces citys and
				// rebuilds the city spinner.
				ProvinceModel selectSub = provinceModels.get(position);

				loadClassId(selectSub.id);

				provinceId = selectSub.id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The id is what gets submitted; the position is kept so the location row can read
				// the city name.
				ProvinceModel city = citys.get(position);

				cityId = city.id;

				cityIdPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Created in onCreate before init() runs.
	 */
	private ProvinceApi provinceApi;
	private ArrayList<ProvinceModel> provinceModels; // 省
	private ArrayList<ProvinceModel> citys; // 市

	/**
	 * A classid of 0 fetches provinces into provinceModels, and a positive id fetches that
	 * province's cities into citys; either way the matching spinner is rebuilt from the new list.
	 */
	private void loadClassId(final int classid) {

		provinceApi.setClassid(classid);

		client.api(provinceApi, new ApiListener() {
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProvinceModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProvinceModel>> base = gson.fromJson(
						jsonStr, type);

				LogUtil.Log(base.result.size() + "");

				// A positive classid means the reply holds cities, not provinces.
				if (classid > 0) {
					citys = base.result;
				} else {
					provinceModels = base.result;
				}

				initTypeSpinner(classid);

			}

			public void onException(Exception e) {
				LogUtil.ErrorLog("MyInformationActivity:", e);
			}

			public void onError(String error) {
				LogUtil.e(error);
			}
		}, true);
	}

	/**
	 * 省市下拉框初始化
	 * 
	 * @param classid
	 */

	private void initTypeSpinner(int classid) {
		// Each call replaces the adapter; in edit mode it then selects the entry whose id equals
		// the cityId or provinceId that edit() copied in, and it leaves the selection as it is if
		// no id matches.
		if (classid > 0) {

			CityListAdapter cityListAdapter = new CityListAdapter(this,
					android.R.layout.simple_spinner_item, citys);

			sp_city.setAdapter(cityListAdapter);

			if (this.getIntent().getStringExtra("act").equals("edit")) {

				for (int i = 0; i < citys.size(); i++) {
					if (citys.get(i).id == cityId) {
						sp_city.setSelection(i);

					}
				}

			}
		} else {
			ProvinceListAdapter provinceListAdapter = new ProvinceListAdapter(
					this, android.R.layout.simple_spinner_item, provinceModels);

			sp_province.setAdapter(provinceListAdapter);

			if (this.getIntent().getStringExtra("act").equals("edit")) {

				for (int i = 0; i < provinceModels.size(); i++) {
					if (provinceModels.get(i).id == provinceId) {

						sp_province.setSelection(i);
					}
				}

			}

		}

	}

	@Override
	public void onClick(View v) { // 监听控件

		switch (v.getId()) {

		case R.id.btn_head_left: // 返回
			this.onBackPressed();
			break;

		case R.id.tr_lat_lng: // 经纬度选择
			Intent lnglatIntent = new Intent(MyInformationActivity.this,
					GetLatLngByTouch.class);
			// The city is sent only once the city list has loaded. citys is empty until a
			// province's cities arrive, and cityIdPosition starts at 0.
			if (cityIdPosition < citys.size()) {
				// Sends the city name at the saved position so the picker can start in that city.
				lnglatIntent.putExtra("city", citys.get(cityIdPosition).city);
			}
			// The address text goes along as "geoCodeKey"; the reply comes back under request code
			// 113 in onActivityResult.
			lnglatIntent.putExtra("geoCodeKey", txt_address.getText().toString());
			this.startActivityForResult(lnglatIntent, 113);
			break;

		case R.id.img_addImage: // 添加图片
			Intent intent1 = new Intent(MyInformationActivity.this,
					SelectPicActivity.class);
			// SelectPicActivity returns the path under "photo_path", which onActivityResult reads.
			this.startActivityForResult(intent1, TO_SELECT_PHOTO);
			break;

		case R.id.btn_submit: // 提交个人数据

			// Type 64 hides the enterprise row, so its name comes from txt_name, and fax and
			// mainProducts keep whatever values they already had.
			if (type == 64) {
				enterpriseName = txt_name.getText().toString();
			} else {
				enterpriseName = txt_enterpriseName.getText().toString();
				fax = txt_fax.getText().toString();
				mainProducts = txt_mainProducts.getText().toString();
			}

			// The checks run in order, and the first empty field shows its toast and breaks out of
			// the switch without submitting; with contact filled and email blank, only "请填写电子邮箱"
			// appears.
			if (txt_contactor.getText().toString().equals("")) {
				if (type == 128) {
					Toast.makeText(MyInformationActivity.this, "请填写联系人",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyInformationActivity.this, "请填写真实姓名",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			if (txt_email.getText().toString().equals("")) {
				Toast.makeText(MyInformationActivity.this, "请填写电子邮箱",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (txt_telephone.getText().toString().equals("")) {
				Toast.makeText(MyInformationActivity.this, "请填写固定电话",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (et_cell.getText().toString().equals("")) {
				Toast.makeText(MyInformationActivity.this, "请填写联系电话",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (txt_address.getText().toString().equals("")) {
				Toast.makeText(MyInformationActivity.this, "请填写公司地址",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// The format check runs only after every required field is non-empty.
			if (!StringUtils.isEmailStr(txt_email.getText().toString())) {
				Toast.makeText(MyInformationActivity.this, "邮箱格式不正确",
						Toast.LENGTH_SHORT).show();
				break;
			}

			contactor = txt_contactor.getText().toString();
			// Anything other than rb_man, including no checked button (-1), gives "female".
			if (rg_sex.getCheckedRadioButtonId() == R.id.rb_man) {
				sex = "male";
			} else {
				sex = "female";
			}
			email = txt_email.getText().toString();
			telephone = txt_telephone.getText().toString();
			address = txt_address.getText().toString();
			cellPhone = et_cell.getText().toString();

			// The upload does not start here; handler receives this code and starts the thread.
			handler.sendEmptyMessage(TO_UPLOAD_FILE);
			break;
		default:
			;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onUploadDone(int responseCode, String message) {

		// Message.obtain reuses pooled messages; arg1 carries the response code and obj the
		// response body for UPLOAD_FILE_DONE.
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

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there and may update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TO_UPLOAD_FILE:
				// Each submit that passes the checks starts its own thread, so the blocking upload
				// stays off the handler's thread.
				new Thread() {
					@Override
					public void run() {
						toUploadFile();
					}
				}.start();
				break;
			case UPLOAD_IN_PROCESS:
				progressBar.setProgress(msg.arg1);
				break;
			case UPLOAD_FILE_DONE:

				// Used only for the log; UploadUtil.getRequestTime gives the time the request
				// took.
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
						+ UploadUtil.getRequestTime() + "秒";
				LogUtil.Log(result);

				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				// base stays null when the body isn't valid JSON for BaseModel, and the else
				// branch then shows "提交失败".
				BaseModel<UserModel> base = null;
				try {
					base = gson.fromJson(String.valueOf(msg.obj), type);
				} catch (JsonParseException e) {
					LogUtil.Log("Exception=" + e);
				}

				// On success the cached user is replaced and returned to the caller as the "info"
				// extra with RESULT_OK before the activity closes.
				if (base != null && base.success) {
					UserModel info = base.result;
					if (act.equals("edit")) {
						Toast.makeText(MyInformationActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyInformationActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
					}
					UserInfoUtils.updateUserInfo(info);
					Intent intent = new Intent();
					intent.putExtra("info", base.result);
					MyInformationActivity.this.setResult(RESULT_OK, intent);
					MyInformationActivity.this.finish();
				} else {
					// A parsed failure shows the server's error_msg; an unparsed body is only
					// logged.
					LogUtil.Log(base != null ? base.error_msg : String.valueOf(msg.obj));
					Toast.makeText(MyInformationActivity.this, base != null ? base.error_msg : "提交失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case UPLOAD_INIT_PROCESS:
				// Sets the bar's maximum to the file size, so the uploadSize values from
				// onUploadProcess fill it in the same unit.
				progressBar.setMax(msg.arg1);
				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Clears the old bitmap before loading the new one; logo changes only for a non-empty
		// path, so an empty reply keeps the earlier picture path.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			img_addImage.setImageBitmap(null);
			picPath = data.getStringExtra("photo_path");

			LogUtil.Log("最终选择的图片=" + picPath);

			Bitmap bm = ImageUtils.getimage(picPath);
			img_addImage.setImageBitmap(bm);

			if (!StringUtils.isEmpty(picPath)) {
				logo = picPath;
			}
		}

		// The picker returns micro-degree ints, and dividing by 1e6 gives degrees: 39904200
		// becomes 39.9042.
		if (resultCode == RESULT_OK && requestCode == 113) {
			int i_lat = data.getIntExtra("lng", 0);
			int i_lng = data.getIntExtra("lat", 0);
			lat = (float) (i_lat / 1e6);
			lng = (float) (i_lng / 1e6);

			((TextView) findViewById(R.id.tv_lat)).setText(lat + "");
			((TextView) findViewById(R.id.tv_lng)).setText(lng + "");

			LogUtil.Log("lat:", lat + "");
			LogUtil.Log("lng:", lng + "");
		}
		// Passed on to the base class for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传到服务器
	 */
	private void toUploadFile() {
		// A shared UploadUtil instance; setting the listener on each upload makes this activity
		// receive its callbacks.
		UploadUtil uploadUtil = UploadUtil.getInstance();;
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

		LogUtil.Log("openid=" + openid);
		LogUtil.Log("umType=" + umType);

		// Builds one of five requests: add for type 64 or others, and edit for 64, for 128 (built
		// with setters, including logo, store name and cellphone), or for the rest; add-mode
		// requests carry no lat, lng or cellPhone.
		if (act.equals("add")) {
			if (type == 64) {
				userInfoApi = new UserInfoApi(act, phone, pass, captcha, type,
						contactor, enterpriseName, sex, email, telephone,
						provinceId, cityId, address, openid, umType);
			} else {
				userInfoApi = new UserInfoApi(act, phone, pass, captcha, type,
						contactor, enterpriseName, email, telephone, fax,
						mainProducts, provinceId, cityId, address, openid,
						umType);
			}
		} else {
			if (type == 64) {
				userInfoApi = new UserInfoApi(act, uid, type, contactor,
						enterpriseName, sex, email, telephone, provinceId,
						cityId, address, openid, umType);
			} else if (type == 128) { // 为店铺
				userInfoApi = new UserInfoApi();

				userInfoApi.setUid(uid);
				userInfoApi.setAct(act);
				userInfoApi.setType(128);
				userInfoApi.setLogo(logo);
				userInfoApi.setContactor(contactor);
				userInfoApi.setStoreName(enterpriseName);
				userInfoApi.setEmail(email);

				userInfoApi.setCellphone(cellPhone);
				userInfoApi.setFax(fax);

				userInfoApi.setSex(sex);

				userInfoApi.setMainProduct(mainProducts);
				userInfoApi.setProvinceId(provinceId);
				userInfoApi.setCityId(cityId);
				userInfoApi.setLocation(address);
				// These two setters take the opposite fields, matching the way onActivityResult
				// and edit() fill lat and lng.
				userInfoApi.setLat(lng);
				userInfoApi.setLng(lat);

				userInfoApi.setCell(telephone);
			} else {
				userInfoApi = new UserInfoApi(act, uid, type, contactor,
						enterpriseName, email, telephone, fax, mainProducts,
						provinceId, cityId, address, openid, umType);

				userInfoApi.setLat(lng);
				userInfoApi.setLng(lat);
				userInfoApi.setCellphone(cellPhone);

			}
		}

		// The logo path is sent as the file part named "image[]" together with the request's
		// parameter map; with no picture chosen, logo is null.
		uploadUtil.uploadFile(logo, "image[]", userInfoApi.getUrl(),
				userInfoApi.getParamMap());
	}

	/**
	 * 加载用户信息
	 * 
	 * @param uid
	 *            用户的ID
	 * @param type
	 *            用户类型
	 */
	private void loadPersonalInformation(final int uid, final int type) {
		// A separate client for the profile request, so it stays apart from client, which loads
		// the regions.
		client2 = new ApiClient(this);

		userInfo = new UserModel();

		loadUserInfoApi = new UserInfoApi();
		loadUserInfoApi.setUid(uid);
		loadUserInfoApi.setType(type);

		client2.api(loadUserInfoApi, new ApiListener() {
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
				// The form is filled only when the server reports success with a result; otherwise
				// the fields stay empty.
				if (base.result != null && base.success) {
					userInfo = base.result;
					edit();
				}
			}

			public void onException(Exception e) {
				LogUtil.ErrorLog("MyInformationActivity:", e);
			}

			public void onError(String error) {
				LogUtil.e(error);
			}
		}, true);
	}

	/**
	 * 将加载的用户信息填入表单
	 */
	private void edit() {
		if (act.equals("edit")) {

			if (userInfo != null) {
				// Type 256 takes its name from enterpriseName, and every other type takes it from
				// storeName.
				if (userInfo.type == 256) {
					enterpriseName = userInfo.enterpriseName;
					address = userInfo.address;
				} else {
					enterpriseName = userInfo.storeName;
					address = userInfo.address;
				}
				contactor = userInfo.contactor;
				sex = userInfo.sex;
				email = userInfo.email;
				telephone = userInfo.telephone;
				fax = userInfo.fax;
				provinceId = userInfo.provinceId;
				cityId = userInfo.cityId;
				mainProducts = userInfo.mainProduct;
				// Copied across in the same crossed way as in onActivityResult, so tv_lat and
				// tv_lng show the same fields they show after a new pick.
				lat = userInfo.lng;
				lng = userInfo.lat;

				sex = userInfo.sex;
			}

			// Type 64 shows its name in txt_name because its enterprise row is hidden.
			if (type == 64) {
				txt_name.setText(enterpriseName);
			} else {
				txt_enterpriseName.setText(enterpriseName);
				txt_mainProducts.setText(mainProducts);
			}

			txt_contactor.setText(contactor);

			// With an empty sex the radio group keeps its default.
			if (!StringUtils.isEmpty(sex)) {
				if (sex.equals("male")) {
					rg_sex.check(R.id.rb_man);
				} else {
					rg_sex.check(R.id.rb_woman);
				}
			}
			if (userInfo != null) {
				et_cell.setText(userInfo.cellphone);
			}

			if (userInfo != null) {
				if (userInfo.type == 256) {
					txt_telephone.setText(userInfo.telephone);
				} else {
					txt_telephone.setText(userInfo.telephone);
				}
			}

			txt_email.setText(email);
			txt_fax.setText(fax);

			// Maps the id to a position by subtracting one, so province id 5 selects position 4;
			// initTypeSpinner also reselects by id once the province list arrives.
			sp_province.setSelection(provinceId - 1);

			txt_address.setText(address);
			((TextView) findViewById(R.id.tv_lat)).setText(lat + "");
			((TextView) findViewById(R.id.tv_lng)).setText(lng + "");
		}
	}
}
