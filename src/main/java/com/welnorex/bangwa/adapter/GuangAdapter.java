/*
 * Binds a list of store entries to reusable list rows, each showing a store logo, a name and up to
 * five product thumbnails. A row is inflated once and its child views are cached in a holder
 * stored as the view's tag, so each later bind must reset every image it does not fill. Taps on
 * the store area or on the g_image_six text view open the store detail screen with the entry's
 * userid under "uid". A tap on a thumbnail opens the product detail screen with that product's
 * productId under "id". All images load through the application's shared image worker.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.StoreDetaliActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.GuangModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

public class GuangAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied. getCount and getView read it on each
     * call, so a change the caller makes shows up once the list view refreshes.
     */
    private List<GuangModel> list;
    /**
     * Used both to inflate rows and to start the detail activities from click handlers.
     */
    private Context c;

    private LayoutInflater layoutInflater;

    public GuangAdapter(Context context, List<GuangModel> list) {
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
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means the list has no row to recycle. Inflation and the findViewById lookups
        // then happen once per row instead of on every bind.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.guang_activity_item, null);
            holder = new ViewHolder();
            holder.g_store_logo = (ImageView) view.findViewById(R.id.g_store_logo);
            holder.g_image_one = (ImageView) view.findViewById(R.id.g_image_one);
            holder.g_image_two = (ImageView) view.findViewById(R.id.g_image_two);
            holder.g_image_three = (ImageView) view.findViewById(R.id.g_image_three);
            holder.g_image_four = (ImageView) view.findViewById(R.id.g_image_four);
            holder.g_image_five = (ImageView) view.findViewById(R.id.g_image_five);
            holder.g_image_six = (TextView) view.findViewById(R.id.g_image_six);
            holder.g_store_name = (TextView) view.findViewById(R.id.g_store_name);
            holder.ll_store_detail = (LinearLayout) view.findViewById(R.id.ll_store_detail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Captured as final so the click handlers below keep this entry. The handlers are set
        // again on every bind, so a recycled row never opens the previous entry's store or
        // products.
        final GuangModel info = list.get(i);
        holder.ll_store_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(c, StoreDetaliActivity.class);
                intent.putExtra("uid", info.userid);
                c.startActivity(intent);
            }
        });

        holder.g_image_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(c, StoreDetaliActivity.class);
                intent.putExtra("uid", info.userid);
                c.startActivity(intent);
            }
        });

        // With no logo, the logo view is cleared, so a recycled row does not show the previous
        // store's logo.
        if (!StringUtils.isEmpty(info.logo))
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.logo, holder.g_store_logo);
        else
            holder.g_store_logo.setImageDrawable(null);
        holder.g_store_name.setText(info.storeName);
        // A thumbnail past the end of a shorter product list is cleared. Null or empty clears
        // them all.
        if (info.product != null && info.product.size() != 0){
            // The first slot is filled whenever the list is non-empty, and each later slot checks
            // the size. For example, with three products, slots one to three load and slots four
            // and five are cleared.
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.product.get(0).image, holder.g_image_one);
            if (info.product.size() > 1) BaseApplication.getInstance().getImageWorker().loadBitmap(info.product.get(1).image, holder.g_image_two); else holder.g_image_two.setImageDrawable(null);
            if (info.product.size() > 2) BaseApplication.getInstance().getImageWorker().loadBitmap(info.product.get(2).image, holder.g_image_three); else holder.g_image_three.setImageDrawable(null);
            if (info.product.size() > 3) BaseApplication.getInstance().getImageWorker().loadBitmap(info.product.get(3).image, holder.g_image_four); else holder.g_image_four.setImageDrawable(null);
            if (info.product.size() > 4) BaseApplication.getInstance().getImageWorker().loadBitmap(info.product.get(4).image, holder.g_image_five); else holder.g_image_five.setImageDrawable(null);
        } else {
            holder.g_image_one.setImageDrawable(null);
            holder.g_image_two.setImageDrawable(null);
            holder.g_image_three.setImageDrawable(null);
            holder.g_image_four.setImageDrawable(null);
            holder.g_image_five.setImageDrawable(null);
        }

        // These click handlers read info.product when tapped, not at bind time. They rely on the
        // list then, and a tap does nothing when it has no entry at that index.
        holder.g_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler checks the size against its own index. With two products, taps on
                // slots three to five return here without starting anything.
                if (info.product == null || info.product.size() <= 0) return;
                Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
                intent.putExtra("id", info.product.get(0).productId);
                c.startActivity(intent);
            }
        });
        holder.g_image_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.product == null || info.product.size() <= 1) return;
                Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
                intent.putExtra("id", info.product.get(1).productId);
                c.startActivity(intent);
            }
        });
        holder.g_image_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.product == null || info.product.size() <= 2) return;
                Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
                intent.putExtra("id", info.product.get(2).productId);
                c.startActivity(intent);
            }
        });
        holder.g_image_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.product == null || info.product.size() <= 3) return;
                Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
                intent.putExtra("id", info.product.get(3).productId);
                c.startActivity(intent);
            }
        });
        holder.g_image_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.product == null || info.product.size() <= 4) return;
                Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
                intent.putExtra("id", info.product.get(4).productId);
                c.startActivity(intent);
            }
        });

        // The same view is returned whether it was new or recycled. Its tag always holds the
        // matching holder.
        return view;
    }

    /**
     * Caches the row's child views so a bind does not repeat findViewById. The fields are filled
     * only in the inflate branch of getView.
     */
    private class ViewHolder {
        ImageView g_store_logo, g_image_one, g_image_two, g_image_three, g_image_four, g_image_five;
        TextView g_image_six, g_store_name;
        LinearLayout ll_store_detail;
    }
}
