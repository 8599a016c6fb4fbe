/*
 * Sends a price inquiry for one product and closes on success. onCreate reads the logged-in user's
 * uid and the product fields from the launching Intent extras, fills the labels, and binds one
 * shared click listener to the back button and the send image. Sending builds a fresh InquiryApi
 * from uid, productId and message; onStart opens a progress dialog that each other callback
 * closes. On a JSON reply the server's error_msg is toasted, and the screen closes only when
 * success is true and result equals 1.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.InquiryApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryActivity extends Activity {

	private ImageView btn_click;
	private Button btn_head_left;
	private TextView txt_head_title;
	private EditText et_message;
	private TextView least_order_num;
	private TextView price_num;
	private TextView ia_product_name;
	/**
	 * Default text sent when the field is empty; a typed message overwrites it, so a later send
	 * with an empty field reuses the last typed text, not this default.
	 */
	private String message = "最小起订量，产品规格，报价";// 留言信息
	
	private ApiClient client;
	private InquiryApi inquiryApi;
	private int uid;
	private UserModel userInfo;
	private String productId;
	private String productName;
	private String quantity;
	private String price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_activity);
		
		// userInfo is dereferenced at once, so this screen needs a logged-in user.
		userInfo = BaseApplication.getInstance().getLoginUser();
		uid = userInfo.uid;
		// Reading with get and String.valueOf accepts any extra type, e.g. an int 42 becomes "42";
		// a missing key becomes the text "null".
		productId = String.valueOf(getIntent().getExtras().get("productId"));
		productName = getIntent().getExtras().getString("productName");
		quantity = getIntent().getExtras().getString("quantity");
		price = getIntent().getExtras().getString("price");
		ia_product_name = (TextView) findViewById(R.id.ia_product_name);
		ia_product_name.setText("产品名称："+productName);
		
		price_num = (TextView) findViewById(R.id.price_num);
		price_num.setText(price);
		
		least_order_num = (TextView) findViewById(R.id.least_order_num);
		least_order_num.setText(quantity + "件");
		
		et_message = (EditText) findViewById(R.id.et_message);
		btn_click = (ImageView) findViewById(R.id.btn_click);
		
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		et_message = (EditText) findViewById(R.id.et_message);

		btn_head_left.setOnClickListener(onClick);
		btn_click.setOnClickListener(onClick);
		
		txt_head_title.setText("产品询价");
		client = new ApiClient(this);
	}
	
	/**
	 * One listener serves both buttons, dispatching on the view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				InquiryActivity.this.onBackPressed();
				InquiryActivity.this.finish();
				break;
			case R.id.btn_click:
				if (!StringUtils.isEmpty(et_message.getText().toString())) {
					message = et_message.getText().toString();
				} 
				// A new request object is built per send, so no field carries over from an earlier
				// attempt.
				inquiryApi = new InquiryApi();
				inquiryApi.uid = uid;
				inquiryApi.productId = productId;
				inquiryApi.message = message;
				client.api(inquiryApi, new ApiListener() {
					@Override
					public void onStart() {
						ProgressDialogUtil.openProgressDialog(InquiryActivity.this, "", "正在加载...");
					}
		
					@Override
					public void onException(Exception e) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.ErrorLog(e);
						ToastUtils.showShortToast(InquiryActivity.this, "询价发送失败，请稍后重试");
					}
		
					@Override
					public void onError(String error) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.Log(error);
						ToastUtils.showShortToast(InquiryActivity.this, error);
						
					}
		
					@Override
					public void onComplete(String jsonStr) {
						ProgressDialogUtil.closeProgressDialog();
						// A blank reply is ignored; the dialog is already closed and the screen
						// stays open.
						if(StringUtils.isNotBlank(jsonStr)){
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);
								// The opt getters fall back to false, 0 and an empty string when
								// keys are missing, so a reply without these fields counts as a
								// failure.
								boolean success = jsonObject.optBoolean("success");
								int result = jsonObject.optInt("result");
								String error_msg = jsonObject.optString("error_msg");
								// The server message is shown for success and failure alike.
								ToastUtils.showShortToast(InquiryActivity.this, error_msg);
								if(success && result == 1){
									InquiryActivity.this.onBackPressed();
									InquiryActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, true);
				break;

			default:
				break;
			}
		}
	};
}
