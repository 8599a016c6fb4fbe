/*
 * Lists help-centre topics. onCreate first calls CheckNetUtil.goLoadingFailed with the screen
 * title and class name. It then sets the layout, wires the back button and calls loadProduct.
 * loadProduct requests CentraHelpApi and, on a non-null result, appends the entries to
 * centraHelpModels2 and binds them to listView1 through a new HelpCentreAdapter.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.HelpCentreAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.CentraHelpApi;
import com.welnorex.bangwa.api.CentraHelpDetailApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.CentraHelpDetailModel;
import com.welnorex.bangwa.model.CentraHelpModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HelpCentreActivity extends Activity {
	private LinearLayout search;
	private ImageButton imbt_back;
	private CentraHelpDetailModel centraHelpDetailModel;
	private CentraHelpApi centraHelpApi;
	private CentraHelpDetailApi centraHelpDetailApi;
	private ApiClient client,client2;
	private HelpCentreAdapter helpCentreAdapter;
	private List<CentraHelpModel> centraHelpModels2;
	private ListView listView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this,"帮助中心",this,"HelpCentreActivity");
		setContentView(R.layout.activity_help_layouts);
		listView1 = (ListView) findViewById(R.id.listView1);
		client = new ApiClient(this);
		centraHelpApi = new CentraHelpApi();
		// The list is created before the request so onComplete can append to it; each completed
		// load adds to whatever it already holds.
		centraHelpModels2 = new ArrayList<CentraHelpModel>();
		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		search = (LinearLayout) findViewById(R.id.ll_search);
		imbt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed is followed by an explicit finish, so the screen closes either
				// way.
				HelpCentreActivity.this.onBackPressed();
				HelpCentreActivity.this.finish();
			}
		});
		loadProduct();
		
	}
	private void loadProduct() {

		client.api(centraHelpApi, new ApiListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<List<CentraHelpModel>>>() {
				}.getType();
				BaseModel<List<CentraHelpModel>> base = gson.fromJson(jsonStr,
						type);
				// A null result leaves the list unbound, and no message is shown.
				if (base.result != null) {
					centraHelpModels2.addAll(base.result);
					initProductList();
				}

			}

		}, true);
		
	}
	private void initProductList() {
		// centraHelpModels2 is assigned in onCreate before any load, so this check passes whenever
		// the method runs, and a new adapter is built each time.
		if (centraHelpModels2 != null) {
			LogUtil.Log("Size:" + centraHelpModels2.size());
			helpCentreAdapter = new HelpCentreAdapter(this,
					centraHelpModels2);
			listView1.setAdapter(helpCentreAdapter);
		}

	}

}
