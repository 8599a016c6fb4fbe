/*
 * Lists the logged-in user's past red packets. When the view is created, the layout is inflated,
 * the list view is looked up, and a RedPacketApi request is sent with sort value 2 and the user's
 * uid. A successful response is parsed into RedPacketModel items and shown through PastRedAdapter.
 * Any other response shows the server's error_msg as a toast.
 */
package com.welnorex.bangwa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.PastRedAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.RedPacketApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.RedPacketModel;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PastRedFragment extends Fragment {

	private ArrayList<RedPacketModel> redPacketModels;
	private RedPacketApi redPacketApi;
	private ApiClient apiClient;
	private ListView ll_allred;
	private PastRedAdapter pastRedAdapter;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.allred_packet, null);
		apiClient = new ApiClient(getActivity());
		// init must run before loadData, because the response callback sets the adapter on
		// ll_allred.
		init();
		loadData();
		return view;
	}

	private void loadData() {
		redPacketModels = new ArrayList<RedPacketModel>();
		redPacketApi = new RedPacketApi();
		redPacketApi.setUid(BaseApplication.getInstance().getLoginUser().uid);
		redPacketApi.setSort(2);
		apiClient.api(redPacketApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				// The response can arrive after the fragment has been detached. With no activity
				// there is no context for the adapter or the toast, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<RedPacketModel>>>() {
				}.getType();
				// The generic TypeToken lets Gson build a list of RedPacketModel inside BaseModel
				// instead of plain maps.
				BaseModel<ArrayList<RedPacketModel>> base = gson.fromJson(
						jsonStr, type);
				if (base.success && !("1".equals(base.result))) {
					redPacketModels = base.result;
					pastRedAdapter = new PastRedAdapter(getActivity(),
							redPacketModels);
					ll_allred.setAdapter(pastRedAdapter);
				}else{
					ToastUtils.showShortToast(getActivity(), base.error_msg);
				}
			}
		}, true);
	}

	private void init() {
		ll_allred = (ListView) view.findViewById(R.id.ll_allred);
	}

}
