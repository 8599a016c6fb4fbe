/*
 * Fragment listing the logged-in user's red packets as the usable ones, fetched with sort 1. The
 * view is inflated, then loadData requests the packets by the user's uid and, on success, shows
 * them through an AllRedAdapter.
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
 * 可用红包
 */
public class CanRedment extends Fragment {
    private ApiClient apiClient;
    private RedPacketApi redPacketApi;
    private ArrayList<RedPacketModel> redPacketModels;
    private AllRedAdapter canRedAdapter;
    private ListView ll_allred;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the container's layout params are not applied to the inflated root.
        view = inflater.inflate(R.layout.allred_packet, null);
        apiClient = new ApiClient(getActivity());
        ll_allred = (ListView) view.findViewById(R.id.ll_allred);
        loadData();
        return view;
    }

    private void loadData() {
        redPacketApi = new RedPacketApi();
        // Needs a logged-in user; the uid is read each time the view is created.
        redPacketApi.setUid(BaseApplication.getInstance().getLoginUser().uid);
        redPacketApi.setSort(1);
        apiClient.api(redPacketApi, new ApiListener() {
            @Override
            public void onComplete(String jsonStr) {
                // The reply may arrive after the fragment has left its activity; getActivity() is
                // then null, and the reply is dropped before any view or toast uses it.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<ArrayList<RedPacketModel>>>() {
                }.getType();
                BaseModel<ArrayList<RedPacketModel>> base = gson.fromJson(jsonStr, type);
                if (base.success) {
                    redPacketModels = base.result;
                    canRedAdapter = new AllRedAdapter(getActivity(), redPacketModels);
                    ll_allred.setAdapter(canRedAdapter);
                } else {
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }
        }, true);
    }
}
