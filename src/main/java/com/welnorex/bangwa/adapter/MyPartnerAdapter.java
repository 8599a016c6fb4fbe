package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.MyPartnerModel;

import java.util.List;

/**
 * 我的合伙人(下级)列表
 */
public class MyPartnerAdapter extends BaseAdapter {
	private List<MyPartnerModel.Subordinates> list;
	private Context context;

	public MyPartnerAdapter(Context context, List<MyPartnerModel.Subordinates> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_distribution_level2, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).username);
		BaseApplication.getInstance().getImageWorker().loadBitmap(list.get(position).userimg,
				(ImageView) convertView.findViewById(R.id.head));
		return convertView;
	}
}
