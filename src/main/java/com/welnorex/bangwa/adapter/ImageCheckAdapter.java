/*
 * Feeds a grid of picked image URIs that always ends with a "+" add tile, holding at most 9 images
 * by default. It builds on BaseCusAdapter: it fills the inherited dataList and supplies the row
 * view, holder and bind step, reusing ImageListAdapter.Holder. notifyDataSetChanged(paths)
 * replaces the whole list with normalized URIs plus the tile. getPaths returns the entries without
 * the tile.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnorex.bangwa.R;

import java.util.ArrayList;
import java.util.List;

public class ImageCheckAdapter extends BaseCusAdapter<String, ImageListAdapter.Holder> {
    public static final String TAG = "+";
    private DisplayImageOptions options;
    private ImageLoader loader;
    private int limit;

    public ImageCheckAdapter(Context context, DisplayImageOptions options) {
        this(context, options, 9);
    }

    public ImageCheckAdapter(Context context, DisplayImageOptions options, int limit) {
        super(context);
        this.options = options;
        this.limit = limit;
        loader = ImageLoader.getInstance();
        // The tile is present from the start, so an empty grid still shows the add button.
        this.dataList.add(TAG);
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_image_detail, null);
    }

    @Override
    public ImageListAdapter.Holder initHolder(View view) {
        ImageListAdapter.Holder holder = new ImageListAdapter.Holder();
        holder.imageView = (ImageView) view.findViewById(R.id.img_addImage1);
        return holder;
    }

    @Override
    public void initView(ImageListAdapter.Holder holder, int i, View view, ViewGroup viewGroup, String s) {
        loader.displayImage(TAG.equals(s) ? String.format("drawable://%d", R.drawable.addphoto) : s, holder.imageView, options);
    }

    public void notifyDataSetChanged(List<String> paths) {
        if (null != paths) {
            // The limit counts real images only, because the tile is appended after. With the
            // limit at 9, nine paths are accepted, while ten leave the list unchanged and show a
            // toast with the limit. A null list is ignored.
            if (paths.size() <= limit) {
                dataList.clear();
                for (String path : paths) {
                    dataList.add(path.startsWith("file://") || path.startsWith("http") ? path : String.format("file://%s", path));
                }
                dataList.add(TAG);
                notifyDataSetChanged();
            } else {
                displayToast(String.format("最多只能选取%d张", limit));
            }
        }
    }

    public List<String> getPaths() {
        // When the tile is present, a copy without it is returned. Otherwise the inherited list
        // itself is returned, so a caller's edits then change the adapter's data.
        if (dataList.contains(TAG)) {
            List<String> list = new ArrayList<>();
            list.addAll(dataList);
            list.remove(TAG);
            return list;
        }
        return dataList;
    }
}
