/*
 * Lets the logged-in user change their password. The three fields are checked in order, and the
 * new password must match its confirmation. Only then is one PasswordApi request, carrying the old
 * password, the user id and the new password, sent through ApiClient. The listener opens a
 * progress dialog on start and closes it on error, exception or completion. The api and apiClient
 * objects are built once in onCreate and reused for every submit, so each attempt's setters
 * overwrite the previous values.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.PasswordApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 安全设置
 */

public class SecuritySetActivity extends Activity {
    private TextView txt_head_title;
    private Button btn_head_left;
    private PasswordApi api;
    private ApiClient apiClient;
    private Button btn_head_right;
    private TextView tv_old;
    private TextView tv_new;
    private TextView tv_new_affirm;
    private String old;
    private String newpass;
    private String affirmpass;
    private UserModel userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_set_activity);

        // Read once at creation; userInfo.uid is read when a valid form is submitted, so this must
        // be non-null by then.
        userInfo = BaseApplication.getInstance().getLoginUser();
        intn();

        api = new PasswordApi();
        apiClient = new ApiClient(this);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Both
     * header buttons share the single onClick listener.
     */
    private void intn() {
        tv_old = (TextView) findViewById(R.id.tv_old);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_new_affirm = (TextView) findViewById(R.id.tv_new_affirm);

        btn_head_left = (Button) findViewById(R.id.btn_head_left);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        btn_head_left.setOnClickListener(onClick);
        txt_head_title.setText("安全设置");

        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        btn_head_right.setText("确 定 ");
        btn_head_right.setOnClickListener(onClick);
    }

    /**
     * Dispatches on view id: the left header button goes back, and the right one validates and
     * submits.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_left:
                    onBackPressed();
                    break;
                case R.id.btn_head_right:
                    // The checks run old, new, confirm in turn, so only the first empty field is
                    // reported and nothing is sent.
                    if (StringUtils.isEmpty(tv_old.getText().toString())) {
                        ToastUtils.showShortToast(SecuritySetActivity.this, "请输入旧密码");
                    } else if (StringUtils.isEmpty(tv_new.getText().toString())) {
                        ToastUtils.showShortToast(SecuritySetActivity.this, "请输入新密码");
                    } else if (StringUtils.isEmpty(tv_new_affirm.getText().toString())) {
                        ToastUtils.showShortToast(SecuritySetActivity.this, "请再次输入新密码");
                    } else {
                        // Passwords are sent as typed, so letters and leading zeros are kept.
                        old = tv_old.getText().toString();
                        newpass = tv_new.getText().toString();
                        affirmpass = tv_new_affirm.getText().toString();

                        // equals compares the strings. == would compare the references instead.
                        if (newpass .equals(affirmpass)) {
                            // The shared api object is refilled here on every submit, so a retry
                            // after a failure sends the latest field values.
                            api.setPass(old);
                            api.setUid(userInfo.uid);
                            api.setPassword(newpass);
                            apiClient.api(api, new ApiListener() {
                                @Override
                                public void onStart() {
                                    ProgressDialogUtil.openProgressDialog(SecuritySetActivity.this, "",
                                            "正在加载...");
                                }

                                @Override
                                public void onError(String error) {
                                    ToastUtils.showShortToast(SecuritySetActivity.this, error);
                                    ProgressDialogUtil.closeProgressDialog();
                                }

                                @Override
                                public void onException(Exception e) {
                                    ProgressDialogUtil.closeProgressDialog();
                                    LogUtil.ErrorLog(e);
                                }

                                @Override
                                public void onComplete(String jsonStr) {
                                    ProgressDialogUtil.closeProgressDialog();
                                    // A blank response does nothing beyond closing the dialog, and
                                    // the screen stays open.
                                    if (StringUtils.isNotBlank(jsonStr)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonStr);
                                            // optBoolean, optInt and optString return false, 0 and
                                            // "" for missing keys, so a response lacking either
                                            // key never finishes the screen. For example,
                                            // {"success":true,"result":0} toasts error_msg and
                                            // stays.
                                            boolean success = jsonObject.optBoolean("success");
                                            int result = jsonObject.optInt("result");
                                            String error_msg = jsonObject.optString("error_msg");
                                            // error_msg is shown on both success and failure, so
                                            // the server supplies the message for either outcome.
                                            ToastUtils.showShortToast(SecuritySetActivity.this, error_msg);
                                            if(success&&result==1){
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, true);
                        } else {
                            // The fields differ, so no request is made and the user can correct
                            // them.
                            ToastUtils.showShortToast(SecuritySetActivity.this, "请输入相同的新密码");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
