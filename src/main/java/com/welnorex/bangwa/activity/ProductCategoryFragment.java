/*
 * Fragment that shows product categories in an expandable list. onCreateView inflates the layout,
 * hides the header's left button, sets the title and calls initData. initData requests the
 * category list. Only when the reply parses and reports success does it hand the result to a new
 * ProductCategoryAdapter on elv_type; otherwise the list stays empty.
 */
package com.welnorex.bangwa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductCategoryAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductCategoryApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductCategoryModel;

import java.lang.reflect.Type;
import java.util.List;

public class ProductCategoryFragment extends Fragment implements View.OnClickListener {
	private Button btn_head_left;
	private TextView txt_head_title;
	private ApiClient client;
	private ProductCategoryApi productCategoryApi;
	private ProductCategoryAdapter adapter;
	private ExpandableListView elv_type;
	private List<ProductCategoryModel> productCategoryModels;
	private TextView tv_type01_tittle;
	private TextView tv_type01_content;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View inflate = inflater.inflate(R.layout.product_category_activity, null);
		btn_head_left = (Button) inflate.findViewById(R.id.btn_head_left);
		btn_head_left.setVisibility(View.GONE);
		txt_head_title = (TextView) inflate.findViewById(R.id.txt_head_title);
		tv_type01_tittle = (TextView) inflate.findViewById(R.id.tv_type01_tittle);
		tv_type01_content = (TextView) inflate.findViewById(R.id.tv_type01_content);
		elv_type = (ExpandableListView) inflate.findViewById(R.id.elv_type);
		
		txt_head_title.setText("分类");
		
		// The request is asynchronous. The view is returned first, and elv_type is already
		// assigned before the reply arrives.
		initData();
		return inflate;
	}
	private void initData() {
		client = new ApiClient(getActivity());
		productCategoryApi = new ProductCategoryApi();
		client.api(productCategoryApi, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String jsonStr) {

				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<List<ProductCategoryModel>>>() {
				}.getType();
				BaseModel<List<ProductCategoryModel>> base;
				try {
					// Malformed JSON is turned into null here, so it takes the same path as a
					// failed reply instead of throwing.
					base = gson.fromJson(jsonStr, type);
				} catch (JsonParseException e) {
					base = null;
				}
				// Both checks are needed. Gson returns null for empty input, and a parsed reply
				// with success false is not shown.
				if (base != null && base.success) {
					productCategoryModels = base.result;
					adapter = new ProductCategoryAdapter(getActivity(),productCategoryModels);
					elv_type.setAdapter(adapter);
				}

			}

		}, true);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}
}
