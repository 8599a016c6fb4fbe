/*
 * Lists help-centre entries by title, one row per entry. Tapping a row's title area opens the help
 * detail screen and passes the entry's hid, title and url as extras.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.HelpCentraDetailActivity;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.CentraHelpDetailApi;
import com.welnorex.bangwa.model.CentraHelpModel;

import java.util.List;

public class HelpCentreAdapter extends BaseAdapter {
    private List<CentraHelpModel> list;
    private Context c;
    private ApiClient apiClient;

    private LayoutInflater layoutInflater;
    private CentraHelpDetailApi api;

    /**
     * The list is kept by reference, so getCount and getView see later changes the caller makes to
     * it.
     */
    public HelpCentreAdapter(Context context, List<CentraHelpModel> list) {
        this.list = list;
        this.c = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.help_centre_item, null);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Whether the row is new or recycled, a fresh holder is built and both views are looked up
        // again. The tag therefore always matches this view.
        holder = new ViewHolder();
        holder.ll_detail = (LinearLayout) view.findViewById(R.id.ll_title);
        holder.tv_detail = (TextView) view.findViewById(R.id.tv_title);
        view.setTag(holder);

        final CentraHelpModel info = list.get(i);
        holder.tv_detail.setText(info.title);
        // The listener is replaced on every bind, so a recycled row opens only the entry it
        // currently shows.
        holder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read when the row is tapped, not when it is bound, so a change to
                // the captured model in between is passed on.
                String hid = info.hid;
                String title = info.title;
                String url = info.url;
                Intent intent = new Intent(c, HelpCentraDetailActivity.class);
                intent.putExtra("hid", hid);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                c.startActivity(intent);
            }
        });

        return view;
    }

    private class ViewHolder {
        LinearLayout ll_detail;
        TextView tv_detail;
    }
}
