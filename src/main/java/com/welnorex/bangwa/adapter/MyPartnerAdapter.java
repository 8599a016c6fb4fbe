/*
 * Lists a partner's subordinates. Each row shows the username and loads the head image from
 * userimg through the application's image worker. The class uses GroupAdapter only to store the
 * list and builds its own rows.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.MyPartnerModel;

import java.util.List;

/**
 * 我的合伙人(下级)列表
 */
public class MyPartnerAdapter extends GroupAdapter {

	public MyPartnerAdapter(Context context, List<MyPartnerModel.Subordinates> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the layout's own LayoutParams
			// take effect.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_distribution_level2, parent, false);
		}
		// Views are looked up on every bind because no holder is kept.
		MyPartnerModel.Subordinates info = (MyPartnerModel.Subordinates) getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(info.username);
		BaseApplication.getInstance().getImageWorker().loadBitmap(info.userimg,
				(ImageView) convertView.findViewById(R.id.head));
		return convertView;
	}
}
