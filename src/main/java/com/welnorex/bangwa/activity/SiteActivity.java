/*
 * Shows the settings screen and handles what each of its rows does. onCreate sets up ShareSDK,
 * reads the logged-in user's id into uid, and calls intn. intn finds the rows and registers the
 * single onClick field as their listener. That listener switches on the view id. A row either
 * opens another activity, asks for confirmation before clearing the image disk cache, calling the
 * support number or logging out, starts a Umeng update check, or opens a ShareSDK share panel.
 * Share results come back as message codes through UIHandler, and handleMessage turns them into
 * toasts. A confirmed logout calls loginOut, which signs out locally only after the server reports
 * success, and then finishes with RESULT_OK.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.LoginOutApi;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.PhoneUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置
 */
public class SiteActivity extends Activity implements android.view.View.OnClickListener, Handler.Callback {

	public static String				headImgPath = null;
	private Button						settin_btn_exit, btn_head_right;
	private RelativeLayout help_center,se_security_set, se_feedback, se_share, se_detail, se_clean,se_phone;
	private String						logo, contactor, sex, email, act = "edit";
	public static boolean				isEdit = false;
	private UserInfoApi					userInfoApi;
	private LoginOutApi					loginOutApi;
	/**
	 * Set in onCreate only when a logged-in user exists, so it stays null otherwise; loginOut
	 * passes it to LoginOutApi as it stands.
	 */
	private Integer						uid;
	private UserModel userInfo;
	private UserModel					userModel;
	private ApiClient					apiClient, loginOutClient;
	private TextView					tv_version;
	/**
	 * 切换按钮click事件
	 */
	View.OnClickListener				onClick		= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															// Each id handled here has its listener set in intn;
															// an id with no case, such as btn_head_right, falls
															// to default and does nothing.
															switch (v.getId()) {
															case R.id.btn_head_left:
																SiteActivity.this.onBackPressed();
																break;
															case R.id.se_security_set:
																Intent intent = new Intent(SiteActivity.this, SecuritySetActivity.class);
																startActivity(intent);
																break;
															case R.id.se_clean:
																 // The cache is cleared only from the positive
																 // button, so dismissing or cancelling the dialog
																 // leaves it untouched.
																 AlertDialog.Builder builder_clean = new AlertDialog.Builder(SiteActivity.this,AlertDialog.THEME_HOLO_LIGHT);
																 
																 builder_clean.setMessage("确定要清除所有缓存吗？");
																 
																 builder_clean.setPositiveButton("清除",
																 new DialogInterface.OnClickListener() {
																 @Override
																	public void onClick(DialogInterface dialog, int which) {

																		// Any exception from the image worker chain or from
																		// clearDiskCaches is caught and shown as a failure
																		// toast, so a failed clear does not crash the
																		// screen.
																		try {
																			BaseApplication.getInstance().getImageWorker().getImageCache().clearDiskCaches();
																			ToastUtils.showShortToast(SiteActivity.this, "缓存清理完成");
																		} catch (Exception e) {
																			ToastUtils.showShortToast(SiteActivity.this, "清理失败,请稍后再试");
																		}

																	}
																 });
																 
																 builder_clean.setNegativeButton("取消",
																 new DialogInterface.OnClickListener() {
																 @Override
																 public void onClick(DialogInterface dialog,int which) { dialog.cancel();
																 } });
																 builder_clean.create().show();
																break;
															case R.id.se_feedback:
																SiteActivity.this.startActivity(new Intent(SiteActivity.this, FeedBackActivity.class));
																break;
															case R.id.help_center:
																Intent help_center = new Intent(SiteActivity.this, HelpCentreActivity.class);
																startActivity(help_center);
																break;
															case R.id.se_phone:
																 // The dialog only shows the number; the call starts
																 // only from the positive button.
																 AlertDialog.Builder builder_phone = new AlertDialog.Builder(SiteActivity.this,AlertDialog.THEME_HOLO_LIGHT);
																 
																 builder_phone.setMessage("400-555-0100");
																 builder_phone.setPositiveButton("呼叫",
																 new DialogInterface.OnClickListener() {
																 @Override
																	public void onClick(DialogInterface dialog, int which) {
																	    // The same literal number is also written in the
																	    // dialog message and in intn, so changing it means
																	    // updating all three places.
																	    PhoneUtil.CallPhone(SiteActivity.this, "400-555-0100");
																	}
																 });
																 
																 builder_phone.setNegativeButton("取消",
																 new DialogInterface.OnClickListener() {
																 @Override
																 public void onClick(DialogInterface dialog,int which) { dialog.cancel();
																 } });
																 builder_phone.create().show();
																break;
															case R.id.se_share:
																onekeyshare();
																break;
															case R.id.rl_update:
																// The progress dialog opened here is closed as the
																// first step of the update listener, whatever status
																// comes back.
																ProgressDialogUtil.openMyDialog(SiteActivity.this, "正在加载中...");
																// With the automatic popup off, Umeng shows nothing
																// itself, and every outcome goes through the
																// listener below.
																UmengUpdateAgent.setUpdateAutoPopup(false); 
																
																// The listener is set on the static UmengUpdateAgent
																// rather than on this instance, which is why
																// onDestroy resets it to null.
																UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() { 
																
																	@Override 
																	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) { 
																		ProgressDialogUtil.closeMyDialog();
																		// Any status other than 0, 1 or 3 only closes the
																		// progress dialog, with no message to the user.
																		switch (updateStatus) { 
																		case 0: // has update 
																				// 调用友盟更新功能 
																				UmengUpdateAgent.showUpdateDialog(SiteActivity.this, updateInfo); 
																				break; 
																				
																		case 1: // has no update 
																					Toast.makeText(SiteActivity.this, "您好,已经是最新版本！",Toast.LENGTH_SHORT).show();
																				break; 
																		case 3: // time out 
																					Toast.makeText(SiteActivity.this, "连接超时,请您稍后再试",Toast.LENGTH_SHORT).show();
																				break;  
																			}
 																	} 
																	}); 
																// The result arrives in the listener registered
																// above, so that listener must be set before this
																// call.
																UmengUpdateAgent.forceUpdate(SiteActivity.this);
																
																break;
															
															case R.id.settin_btn_exit:
																AlertDialog.Builder builder = new AlertDialog.Builder(SiteActivity.this,AlertDialog.THEME_HOLO_LIGHT);

																builder.setMessage("确认退出登录吗？                               ");
																builder.setTitle("提示");
																builder.setPositiveButton("确认",
																		new DialogInterface.OnClickListener() {

																			public void onClick(DialogInterface dialog, int which) {
																				// loginOut runs only after the user confirms in this
																				// dialog.
																				loginOut();
																			}
																		});
																builder.setNegativeButton("取消",
																		new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog, int which) {
																				dialog.cancel();
																			}
																		});
																builder.create().show();
																break;

															default:
																break;
															}
														}
													};
													
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before intn, because intn finds every view in it by id.
		setContentView(R.layout.site_activity);
		// ShareSDK is set up here so that onekeyshare, reached from the se_share row, can show its
		// panel later.
		ShareSDK.initSDK(this);
		// getLoginUser may return null when nobody is logged in; uid is then left null.
		userInfo = BaseApplication.getInstance().getLoginUser();
		if (userInfo != null) {
			uid = userInfo.uid;
		}
		intn();
	}
	private Handler handler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {  
	        }  
	        super.handleMessage(msg);  
	    }  
	};  
	/**
	 * Finds the header, rows and labels, fills the phone number and version text, and registers
	 * onClick on each row. coop calls it again after a successful user lookup, which sets the same
	 * listeners and text once more.
	 */
	private void intn() {
		TextView number = (TextView) findViewById(R.id.tv_phone_number);
		number.setText("400-555-0100");
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(onClick);
		((TextView) findViewById(R.id.txt_head_title)).setText("系统设置");
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		// The right header button is hidden but still gets the listener; its id has no case in
		// onClick.
		btn_head_right.setVisibility(View.GONE);
		btn_head_right.setOnClickListener(onClick);
		 
		RelativeLayout rl_update=(RelativeLayout) findViewById(R.id.rl_update);
		rl_update.setOnClickListener(onClick);

		se_security_set = (RelativeLayout) findViewById(R.id.se_security_set);
		se_feedback = (RelativeLayout) findViewById(R.id.se_feedback);
		help_center = (RelativeLayout) findViewById(R.id.help_center);
		se_share = (RelativeLayout) findViewById(R.id.se_share);
		se_detail = (RelativeLayout) findViewById(R.id.se_detail);
		se_clean = (RelativeLayout) findViewById(R.id.se_clean);
		se_phone = (RelativeLayout) findViewById(R.id.se_phone);
		settin_btn_exit = (Button) findViewById(R.id.settin_btn_exit);
		
		tv_version = (TextView) findViewById(R.id.tv_version);

		se_security_set.setOnClickListener(onClick);
		se_feedback.setOnClickListener(onClick);
		help_center.setOnClickListener(onClick);
		se_share.setOnClickListener(onClick);
		se_detail.setOnClickListener(onClick);
		settin_btn_exit.setOnClickListener(onClick);
		se_clean.setOnClickListener(onClick);
		se_phone.setOnClickListener(onClick);
		
		// Starts empty, so if the package lookup fails the label reads "Version " with nothing
		// after it.
		String appVersion = "";
		PackageManager manager = this.getPackageManager();
		try {
			// Flags 0 ask for basic package info only, which already includes versionName.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName; // 版本名 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		tv_version.setText("Version "+ appVersion
						);
	}

	/**
	 * Loads the current user's data with act "edit". It dereferences userInfo, so it needs a
	 * logged-in user. A reply with success true stores result in userModel and reruns intn; a
	 * false reply does nothing, and parse errors are only printed.
	 */
	private void coop() {
		apiClient = new ApiClient(this);
		userInfoApi = new UserInfoApi();
		userInfoApi.setUid(userInfo.uid);
		userInfoApi.setAct("edit");
		userInfoApi.setType(userInfo.type);
		apiClient.api(userInfoApi, new ApiListener() {

			@Override
			public void onError(String erro) {
				LogUtil.Log(erro);
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(SiteActivity.this, erro, 0).show();
			}

			@Override
			public void onComplete(String result) {
				try {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass carries the full generic type
					// BaseModel<UserModel>, which a plain class literal cannot express because of
					// erasure; without it Gson would not know to build UserModel for result.
					Type type = new TypeToken<BaseModel<UserModel>>() {
					}.getType();
					BaseModel<UserModel> base = gson.fromJson(result, type);
					if (base.success) {
						userModel = base.result;
						intn();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}

	/**
	 * 登出操作
	 */
	private void loginOut() {
		// A new ApiClient and LoginOutApi are built on every call, so nothing is carried over from
		// an earlier attempt.
		loginOutClient = new ApiClient(this);
		loginOutApi = new LoginOutApi();
		loginOutApi.setUid(uid);
		loginOutClient.api(loginOutApi, new ApiListener() {

			@Override
			public void onComplete(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optBoolean gives false and optInt gives 0 when a key is missing or has the
					// wrong type. For example {"success":true,"result":1} signs out, while
					// {"success":true,"result":0} or a reply without "result" does nothing and
					// shows no message.
					boolean success = jsonObject.optBoolean("success");
					int operationResult = jsonObject.optInt("result");

					if (success && operationResult == 1) {
						// Local sign-out happens only after the server has confirmed. RESULT_OK
						// tells the activity that started this one, through its onActivityResult,
						// that the user has logged out.
						UserInfoUtils.signOut();
						Intent intent = new Intent();
						SiteActivity.this.setResult(Activity.RESULT_OK, intent);
						SiteActivity.this.finish();
					}
				} catch (JSONException e) {
					// Only a reply that is not valid JSON reaches this toast; a valid reply that
					// does not meet the check above stays silent.
					e.printStackTrace();
					ToastUtils.showShortToast(SiteActivity.this, "退出失败,请稍后再试");
				}
			}
		}, true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Because the update listener is held statically, clearing it here stops a late update
		// result from reaching this finished activity.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	/**
	 * Clicks go through the onClick field that intn registers; the activity itself is not set as a
	 * listener on any view in this class.
	 */
	@Override
	public void onClick(View arg0) {
	}
	
	/**
	 * Builds a OnekeyShare with default text and image, adds a callback that changes the share
	 * parameters per platform, and adds a callback that reports the result back as a message code,
	 * then shows the panel. Calling it needs ShareSDK.initSDK to have run in onCreate.
	 */
	private void onekeyshare() {
		OnekeyShare oks = new OnekeyShare();
		// text是分享文本
		oks.setText("邦娃良品"+" http://app.mall.example/");
		
		oks.setImageUrl("http://app.mall.example/images/baby.png");
	 
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {  
            @Override  
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {  
                // Platforms are matched by name string; a platform that matches no branch keeps
                // the default text and image set above.
                if ("SinaWeibo".equals(platform.getName())) {  
                     paramsToShare.setShareType(Platform.SHARE_WEBPAGE);  
                     paramsToShare.setTitle(getResources().getString(R.string.app_name)+"http://app.mall.example/");
                     paramsToShare.setText("http://app.mall.example/");
                     paramsToShare.setTitleUrl("http://app.mall.example/");
                }
                else if ("Wechat".equals(platform.getName())) {  
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);  
                    paramsToShare.setText(getResources().getString(R.string.app_name));  
                    paramsToShare.setUrl("http://weixin.share.example/baby.php");
                    paramsToShare.setUrl("http://app.mall.example/");
               }else if ("WechatMoments".equals(platform.getName())) {  
                   paramsToShare.setShareType(Platform.SHARE_WEBPAGE);  
                   paramsToShare.setTitle(getResources().getString(R.string.app_name));  
                   paramsToShare.setUrl("http://weixin.share.example/baby.php");
                   paramsToShare.setUrl("http://app.mall.example/");
               }else if ("QQ".equals(platform.getName())) {  
                   // This branch uses SHARE_APPS, while the other three branches use
                   // SHARE_WEBPAGE.
                   paramsToShare.setShareType(Platform.SHARE_APPS);  
                   paramsToShare.setTitle(getResources().getString(R.string.app_name));  
                   paramsToShare.setUrl("http://weixin.share.example/baby.php");
                   paramsToShare.setTitleUrl("http://app.mall.example/");
                  }
            }   
       });  
	 
		// Each outcome is sent as a message code through UIHandler with this activity as the
		// callback: -1 for an error, 1 for success and 0 for a cancel. handleMessage maps these
		// codes to toasts.
		oks.setCallback(new PlatformActionListener() {  
	          
            @Override  
            public void onError(Platform platform, int action, Throwable t) {  
                //操作失败的处理代码  
                UIHandler.sendEmptyMessage(-1, SiteActivity.this); 
                t.printStackTrace();
            }  
      
            @Override  
            public void onComplete(Platform platform, int action,  
                    HashMap<String, Object> res) {  
                //操作成功的处理代码  
            	UIHandler.sendEmptyMessage(1, SiteActivity.this); 
            }  
      
            @Override  
            public void onCancel(Platform platform, int action) {  
                //操作取消的处理代码  
            	UIHandler.sendEmptyMessage(0, SiteActivity.this); 
            }  
        }); 
		oks.show(this);
	}

	/**
	 * Handles the codes sent by the share callback. Any other code is ignored, and returning false
	 * leaves the message to any other handling that Handler applies.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		  switch (msg.what) {  
          case 1:  
              ToastUtils.showShortToast(this,"分享成功");  
              break;  
          case 0:  
        	  ToastUtils.showShortToast(this,"取消分享");  
              break;  
          case -1:  
        	  ToastUtils.showShortToast(this,"分享失败");  
              break; 
      }  
		return false;
	} 
	
}
