/*
 * Fragment form for phone registration. A captcha is requested through CaptchaApi with source "1",
 * and the code returned by the server is kept in captchaReturn. register() compares the typed code
 * with that value before posting a UserInfoApi "add" request with the phone, password, member type
 * and cached location. A successful captcha send starts a 60-second TimeCount that disables the
 * send button. A successful registration saves the user through UserInfoUtils and returns it to
 * the host activity with RESULT_OK. initView runs in onActivityCreated because it looks up views
 * in countLayout, which onCreateView has already inflated by then.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.CaptchaApi;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.CaptchaModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

public class RegisterFragment extends Fragment {
	private EditText et_password;
	private EditText et_telephone;
	private EditText et_captcha,et_name;
	private TextView tv_protocol;
	private TextView tv_perIndents;
	private Spinner sp_perIndents;
	private Button bt_register;
	private Button btn_sendCaptcha;
	private View countLayout;
	private String pass,name;
	private String phone,captcha;
	/**
	 * Set from the spinner position by SpinnerSelectedListener, while register() takes the member
	 * type from the selected text instead.
	 */
	private int perIndents;
	private ArrayAdapter<String> adapter;
	private String[] perIndentsItems = {"普通会员"};
	private String source="1";
	private String typeStr="";
	/**
	 * Member type code sent with the registration. It stays 0 unless the selected item text is
	 * "普通会员", which maps it to 64.
	 */
	private int type;
	/**
	 * lat and lng stay 0 when LocationUtils has no value, and they are read only once, in
	 * initView.
	 */
	private Float lat = 0.0f;
	private Float lng = 0.0f;
	private CaptchaApi captchaApi;
	private com.welnorex.bangwa.api.ApiClient client;
	private com.welnorex.bangwa.api.ApiClient client2;
	private CaptchaModel captchaModel; // 验证码返回实例
	private UserInfoApi userInfoApi;
	/**
	 * Captcha value returned by the last successful send. It stays null until then, so any code
	 * typed before a send fails the comparison in register().
	 */
	private String captchaReturn;
	private UserModel userModel;
    private RegisterFragment.TimeCount time;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 60000 ms in total with a tick every 1000 ms, so the send button counts down in whole
        // seconds.
        time = new RegisterFragment.TimeCount(60000, 1000);
        initView();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		countLayout = inflater.inflate(R.layout.register_fragment, container,
                false);
		return countLayout;
	}

	/**
	 * 初始化控件及注册点击事件Listener
	 */
	private void initView() {
		// 获取经纬度
		if (LocationUtils.getLat() != null) {
			// Location is read once at setup, so a fix that arrives later is not sent with the
			// registration.
			lat = Float.valueOf(LocationUtils.getLat());
		}
		if (LocationUtils.getLng() != null) {
			lng = Float.valueOf(LocationUtils.getLng());
		}
		LogUtil.Log("=========Lat=", lat + "=========");
		LogUtil.Log("=========Lng=", lng + "=========");
		
		et_telephone = (EditText) countLayout.findViewById(R.id.et_telephone);
        et_telephone.setOnClickListener(clickListener);
		btn_sendCaptcha = (Button) countLayout
				.findViewById(R.id.btn_sendCaptcha);
        btn_sendCaptcha.setOnClickListener(clickListener);
		et_password = (EditText) countLayout.findViewById(R.id.et_password);
        bt_register = (Button) countLayout.findViewById(R.id.bt_register);
        bt_register.setOnClickListener(clickListener);
		et_name = (EditText) countLayout.findViewById(R.id.et_name);
		et_captcha = (EditText) countLayout.findViewById(R.id.et_captcha);
		tv_perIndents = (TextView) countLayout.findViewById(R.id.tv_perIndents);
		tv_perIndents.setOnClickListener(clickListener);
		sp_perIndents = (Spinner) countLayout.findViewById(R.id.sp_perIndents);
		tv_protocol = (TextView) countLayout.findViewById(R.id.tv_protocol);
		tv_protocol.setOnClickListener(clickListener);

		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, perIndentsItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_perIndents.setAdapter(adapter);
		sp_perIndents.setOnItemSelectedListener(new SpinnerSelectedListener());
		sp_perIndents.setSelection(0, true);
		// Separate clients are used for the captcha request (client) and the registration request
		// (client2).
		client = new ApiClient(getActivity());
		client2 = new ApiClient(getActivity());
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sendCaptcha:
				// 获取验证码
				phone = et_telephone.getText().toString();
				if(phone.equals("")){
					Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(!StringUtils.isMobileNO(phone)) {
					Toast.makeText(getActivity(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
				}else {
					sendVerifyCode();
				}
				break;
			case R.id.tv_perIndents:
				// Tapping the placeholder opens the spinner and hides the placeholder, and
				// register() treats a hidden placeholder as proof that a type was chosen.
				sp_perIndents.performClick();
				sp_perIndents.setVisibility(View.VISIBLE);
				tv_perIndents.setVisibility(View.GONE);
				break;
			case R.id.bt_register:
				// 注册
				register();
				break;
			case R.id.tv_protocol:
				// 协议
				Intent protocolIntent = new Intent(getActivity(),
                        ProtocolActivity.class);
				startActivity(protocolIntent);
				break;
			}
		}
	};

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 0 maps to perIndents 1 and position 1 maps to 6. Since perIndentsItems
			// holds one item, only position 0 can occur.
			if (arg2 == 1) {
				perIndents = 6;
			} else if (arg2 == 0) {
				perIndents = 1;
			}
			// 设置显示当前选择的项
			TextView tv = (TextView) arg1;
			tv.setTextColor(Color.parseColor("#3e3a39"));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 发送验证码
	 */
	public void sendVerifyCode() {
		phone = et_telephone.getText().toString();
		// Repeats the empty check so that the method also rejects an empty number when called
		// directly rather than from the click handler. The format check is made only in the click
		// handler.
		if (phone.equals("")) {
			Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else  {
			captchaApi = new CaptchaApi(phone, source);
			client.api(captchaApi, new ApiListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onException(Exception e) {
					LogUtil.ErrorLog(e);
				}

				@Override
				public void onError(String error) {
					LogUtil.Log(error);
					Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(String jsonStr) {
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<BaseModel<CaptchaModel>>() {
						}.getType();
						BaseModel<CaptchaModel> base = gson.fromJson(jsonStr, type);
						if (base.success) {
							// captchaReturn is overwritten by each successful send, so only the
							// most recent code passes in register().
							captchaModel = base.result;
							// 返回验证码赋给全局变量,方便后续验证
							captchaReturn = captchaModel.captcha;
							ToastUtils.showShortToast(getActivity(), "已发送");
							// The countdown starts only on success, so the button stays clickable
							// after a failed request.
							time.start();
						}else {
							LogUtil.Log(base.error_msg);

						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, true);
		}
	}

	/**
	 * 注册并给服务端发送用户信息
	 */
	public void register() {

		// Reads the spinner's text rather than perIndents to decide the type.
		typeStr = sp_perIndents.getSelectedItem().toString();
		if ("普通会员".equals(typeStr)) {
			type = 64;
		}
		phone = et_telephone.getText().toString();
		if (phone.equals("")) {
			Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else {
			captcha = et_captcha.getText().toString();
			if (captcha.equals("")) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}else if (!captcha.equals(captchaReturn)) {
				Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
			} else {
				pass = et_password.getText().toString();
				if (pass.equals("")) {
					Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
				}
				else if (tv_perIndents.getVisibility() != View.GONE) {
					Toast.makeText(getActivity(), "请选择类型", Toast.LENGTH_SHORT).show();
				}
				else {
					userInfoApi = new UserInfoApi();
					userInfoApi.setAct("add");
					userInfoApi.setType(type);
					userInfoApi.setPass(pass);
					userInfoApi.setCaptcha(captcha);
					userInfoApi.setPhone(phone);
					userInfoApi.setContactor(phone);
					userInfoApi.setCellphone(phone);
					userInfoApi.setSex("0");
					userInfoApi.setLat(lat);
					userInfoApi.setLng(lng);
					// When both ids are present, the Weibo block runs second and its id and umType
					// 2 replace the openid and umType 1.
					if (UserInfoUtils.getOpenId() != null) {
						userInfoApi.setOpenid(UserInfoUtils.getOpenId());
						userInfoApi.setUmType(1);
						LogUtil.Log("openid:", UserInfoUtils.getOpenId());
					}
					if (UserInfoUtils.getWeiboId() != null) {
						userInfoApi.setOpenid(UserInfoUtils.getWeiboId());
						userInfoApi.setUmType(2);
						LogUtil.Log("weiboid:", UserInfoUtils.getWeiboId());
					}
					client2.api(userInfoApi, new ApiListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onException(Exception e) {
							LogUtil.ErrorLog(e);
						}

						@Override
						public void onError(String error) {
							LogUtil.Log(error);
							Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(String jsonStr) {
							// A blank response is ignored silently, with no message or result.
							if (StringUtils.isNotBlank(jsonStr)) {
								Gson gson = new Gson();
								Type type = new TypeToken<BaseModel<UserModel>>() {
								}.getType();
								BaseModel<UserModel> base = gson.fromJson(jsonStr,type);
								if (base.success) {
									// 注册成功,关闭本Activity
									userModel = base.result;
									// 注册成功,保存用户信息
									UserInfoUtils.setUserInfo(userModel);
									Toast.makeText(getActivity(), R.string.register_tip,Toast.LENGTH_SHORT).show();
									Intent intentUserinfo = new Intent();
									intentUserinfo.putExtra("info",base.result);
									intentUserinfo.putExtra("type",userModel.type);
									// The host activity receives RESULT_OK with the user under
									// "info" and its type under "type", then it is finished.
									getActivity().setResult(Activity.RESULT_OK,intentUserinfo);
									getActivity().finish();
								}else {
									LogUtil.Log(base.error_msg);
								}
							}
						}
					},true);


				}
			}
		}
	}
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数millisInFuture表示总时间,countDownInterval表示间隔时间
        }

        @Override
        public void onFinish() {// 计时完毕
            btn_sendCaptcha.setText("获取验证码");
            btn_sendCaptcha.setClickable(true);
            btn_sendCaptcha.setTextColor(Color.RED);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            btn_sendCaptcha.setClickable(false);
            btn_sendCaptcha.setTextColor(Color.GRAY);
            // Integer division drops the remainder, so for example 45500 ms left shows as 45.
            btn_sendCaptcha.setText("请稍等...(" + millisUntilFinished / 1000 + ")");
        }
    }
}
