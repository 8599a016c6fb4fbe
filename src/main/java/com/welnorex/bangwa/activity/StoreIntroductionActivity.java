/*
 * Shows one store's profile handed in by the caller. onCreate reads a BusinessDetailModel from the
 * launching intent, finds the layout's text views, and copies the model's store name, address,
 * contact, telephone, email, fax and main products into them. It then sets a fixed header title.
 * The logged-in user from BaseApplication is read in the same pass, and the header's left button
 * closes the screen through the shared click listener.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.InquiryApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BusinessDetailModel;
import com.welnorex.bangwa.model.UserModel;

public class StoreIntroductionActivity extends Activity {

	private Button btn_head_left;
	private TextView txt_head_title;
	private TextView tv_store_name;
	private TextView tv_address;
	private TextView tv_contacts;
	private TextView tv_phone;
	private TextView tv_telephone;
	private TextView tv_email;
	private TextView tv_fax;
	private TextView tv_website;
	private TextView tv_mainproduct;
	private TextView tv_store_introduction;
	private UserModel userInfo;
	private int uid;
	private ApiClient client;
	private BusinessDetailModel businessDetailModel;
    private InquiryApi inquiryApi;
	
	/**
	 * Dispatches on the clicked view's id; the header's left button is the only id it acts on, and
	 * any other id does nothing.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				StoreIntroductionActivity.this.onBackPressed();
				StoreIntroductionActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_introduction_activity);
		// The caller must put a serialized BusinessDetailModel under the key
		// "businessDetailModel"; its fields are read below without a null check.
		businessDetailModel=(BusinessDetailModel) getIntent().getSerializableExtra("businessDetailModel");
		userInfo = BaseApplication.getInstance().getLoginUser();
		// getLoginUser must return a user here, because its uid is read directly; opening this
		// screen while logged out would throw.
		uid = userInfo.uid;
		tv_store_name = (TextView)findViewById(R.id.tv_store_name);
		tv_address = (TextView)findViewById(R.id.tv_address);
	    tv_contacts = (TextView)findViewById(R.id.tv_contacts);
		tv_telephone = (TextView)findViewById(R.id.tv_telephone);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_email = (TextView)findViewById(R.id.tv_email);
		tv_fax = (TextView)findViewById(R.id.tv_fax);
	    tv_website = (TextView)findViewById(R.id.tv_website);
		tv_mainproduct = (TextView)findViewById(R.id.tv_mainproduct);
	    tv_store_introduction = (TextView)findViewById(R.id.tv_store_introduction);
	    btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left.setOnClickListener(onClick);
		txt_head_title.setText("店铺介绍");
		tv_store_name.setText(businessDetailModel.storeName);
		tv_address.setText(businessDetailModel.address);
		tv_contacts.setText(businessDetailModel.contact);
		tv_telephone.setText(businessDetailModel.telephone);
		tv_email.setText(businessDetailModel.email);
		tv_fax.setText(businessDetailModel.fax);
		tv_mainproduct.setText(businessDetailModel.mainProducts);
		client = new ApiClient(this);
	}
}
