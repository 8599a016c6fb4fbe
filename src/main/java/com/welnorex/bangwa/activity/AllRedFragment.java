/*
 * Lists the logged-in user's red packets. onCreateView inflates the layout, init() finds the
 * ListView, then loadData() sends a RedPacketApi request for the user's uid with sort 0. The
 * response is parsed into RedPacketModel items and shown through a new AllRedAdapter, or the
 * server's error message is toasted. init() must run before loadData() because the callback writes
 * to ll_allred.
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
import com.welnorex.bangwa.adapter.AllRedAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.RedPacketApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.RedPacketModel;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 所有红包
 */
public class AllRedFragment extends Fragment {
    private ApiClient apiClient;
    private RedPacketApi redPacketApi;
    private ArrayList<RedPacketModel> redPacketModels;
    private AllRedAdapter allRedAdapter;
    private ListView ll_allred;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.allred_packet,null);
        apiClient=new ApiClient(getActivity());
        init();
        loadData();
        return view;

    }


    private void loadData() {
        //初始化
        redPacketModels=new ArrayList<RedPacketModel>();
        redPacketApi=new RedPacketApi();
        // The request is keyed by the uid of the user held by BaseApplication.
        redPacketApi.setUid(BaseApplication.getInstance().getLoginUser().uid);
        redPacketApi.setSort(0);
        apiClient.api(redPacketApi, new ApiListener() {
            @Override
            public void onComplete(String jsonStr) {
                // The response may arrive after the fragment has detached. getActivity() is then
                // null, so the callback returns before using it as a context.
                if (getActivity() == null) {
                    return;
                }
               Gson gson=new Gson();
                Type type=new TypeToken<BaseModel<ArrayList<RedPacketModel>>>(){}.getType();
                BaseModel<ArrayList<RedPacketModel>> base=gson.fromJson(jsonStr,type);
                // The list is shown only when the success flag is set. Otherwise the error_msg
                // from the response is toasted.
                if (base.success && !"1".equals(base.result)){
                    redPacketModels=base.result;
                allRedAdapter=new AllRedAdapter(getActivity(),redPacketModels);
                ll_allred.setAdapter(allRedAdapter);
                }else {
                    ToastUtils.showShortToast(getActivity(),base.error_msg);
                }
            }
        },true);
    }

    private void init() {
        //实例化
        ll_allred=(ListView)view.findViewById(R.id.ll_allred);
    }
}
