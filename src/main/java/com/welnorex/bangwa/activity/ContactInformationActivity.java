/*
 * Shows a store's contact details from the BusinessDetailModel that the caller put into the
 * launching intent as a serializable extra. Each field fills one view: store name, contact, phone,
 * fax, email and address. The header's left button goes back.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.model.BusinessDetailModel;

/**
 * 联系方式: shows the BusinessDetailModel passed under the "businessDetailModel" extra.
 */
public class ContactInformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_introduction_activity);
		// The cast must match the type the caller stored. The extra is read once, and the views
		// below are filled straight from its fields with no network request.
		BusinessDetailModel businessDetailModel = (BusinessDetailModel) getIntent().getSerializableExtra("businessDetailModel");
		((TextView) findViewById(R.id.txt_head_title)).setText("联系方式");
		((TextView) findViewById(R.id.tv_store_name)).setText(businessDetailModel.storeName);
		((TextView) findViewById(R.id.tv_contacts)).setText(businessDetailModel.contact);
		((TextView) findViewById(R.id.tv_telephone)).setText(businessDetailModel.telephone);
		((TextView) findViewById(R.id.tv_fax)).setText(businessDetailModel.fax);
		((TextView) findViewById(R.id.tv_email)).setText(businessDetailModel.email);
		((TextView) findViewById(R.id.tv_address)).setText(businessDetailModel.address);
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
