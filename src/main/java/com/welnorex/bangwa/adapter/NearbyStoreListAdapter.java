/*
 * Lists stores, with each row showing a logo, name, distance, location text and a badge that
 * appears only for entity 1. getView reuses rows through a ViewHolder kept in the view tag and
 * rebinds every field on each call. Logos load through the application's shared image worker, and
 * an empty logo clears the image so a recycled row never shows the previous store's picture.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.StoreModel;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.util.ArrayList;

public class NearbyStoreListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference, not copied, so changes by the caller show up only after
     * notifyDataSetChanged.
     */
    private ArrayList<StoreModel> list;
    private Context c;

    public NearbyStoreListAdapter(Context c, ArrayList<StoreModel> list) {
        this.list = list;
        this.c = c;
        layoutInflater = LayoutInflater.from(c);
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.nearby_store_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.im_store_logo = (RoundAngleImageView) convertView.findViewById(R.id.im_store_logo);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_entity = (TextView) convertView.findViewById(R.id.tv_entity);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StoreModel info = list.get(position);
        // With no else here, a reused row would keep the old store's logo whenever this store has
        // none.
        if (StringUtils.isNotEmpty(info.logo))
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.logo, viewHolder.im_store_logo);
        else
            viewHolder.im_store_logo.setImageDrawable(null);

        viewHolder.tv_store_name.setText(info.storeName);
        // distance is shown exactly as the model holds it, with no unit or formatting added.
        viewHolder.tv_distance.setText(info.distance);
        viewHolder.tv_address.setText(info.storelocation);
        // Only entity 1 makes the badge visible; any other value hides it.
        if (info.entity == 1) {
            viewHolder.tv_entity.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_entity.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private RoundAngleImageView im_store_logo;
        private TextView tv_store_name, tv_distance, tv_address, tv_entity;

    }
}
