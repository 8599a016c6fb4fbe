/*
 * Lists the logged-in user's red packets of sort 3 in a ListView. onCreateView inflates the layout
 * and finds the list before it requests the data, so the list view exists when the asynchronous
 * reply arrives. A successful reply replaces the model list and binds a new AlreadyUseRedAdapter
 * to it.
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
import com.welnorex.bangwa.adapter.AlreadyUseRedAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.RedPacketApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.RedPacketModel;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AlreadyUseRedFragment extends Fragment{
	private ListView ll_allred;
	private View view;
	private AlreadyUseRedAdapter alreadyUseRedAdapter;
	private ApiClient apiClient;
	private RedPacketApi redPacketApi;
	private ArrayList<RedPacketModel> redPacketModels;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.allred_packet, null);
		apiClient = new ApiClient(getActivity());
		init();
		loadData();
		return view;
	}
	private void loadData() {
		redPacketModels=new ArrayList<>();
		redPacketApi=new RedPacketApi();
		redPacketApi.setUid(BaseApplication.getInstance().getLoginUser().uid);
		redPacketApi.setSort(3);
		apiClient.api(redPacketApi, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				// The reply can arrive after the fragment has left its activity; without a context
				// neither the adapter nor the toast can be built, so the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				Gson gson=new Gson();
				Type type=new TypeToken<BaseModel<ArrayList<RedPacketModel>>>(){}.getType();
				BaseModel<ArrayList<RedPacketModel>> base=gson.fromJson(jsonStr, type);
				// A successful reply binds the returned list; any other reply shows the server's
				// error_msg instead.
				if(base.success&&!"1".equals(base.result)){
					redPacketModels=base.result;	
					alreadyUseRedAdapter=new AlreadyUseRedAdapter(getActivity(), redPacketModels);
					ll_allred.setAdapter(alreadyUseRedAdapter);
				}else {
					ToastUtils.showShortToast(getActivity(), base.error_msg);
				}
			}
		}, true);
		
	}
	private void init() {
		ll_allred = (ListView)view.findViewById(R.id.ll_allred);
	}

}
