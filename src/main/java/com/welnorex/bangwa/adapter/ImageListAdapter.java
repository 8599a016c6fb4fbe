/*
 * Feeds a grid of picked image URIs that always ends with a "+" add tile, holding at most 3 images
 * by default. It fills the dataList inherited from BaseCusAdapter and supplies the row view,
 * holder and bind step. notifyDataSetChanged(paths) swaps in a normalized list and re-appends the
 * tile. getPaths returns the images without the tile.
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

public class ImageListAdapter extends BaseCusAdapter<String, ImageListAdapter.Holder> {
    public static final String TAG = "+";
    private DisplayImageOptions options;
    private ImageLoader loader;
    private int limit;

    public ImageListAdapter(Context context, DisplayImageOptions options) {
        this(context, options, 3);
    }

    public ImageListAdapter(Context context, DisplayImageOptions options, int limit) {
        super(context);
        this.options = options;
        this.limit = limit;
        loader = ImageLoader.getInstance();
        // The tile is added from the start, so an empty grid shows only the add button.
        this.dataList.add(TAG);
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        return holder;
    }

    @Override
    public void initView(Holder holder, int i, View view, ViewGroup viewGroup, String s) {
        loader.displayImage(TAG.equals(s) ? String.format("drawable://%d", R.drawable.add_image_icon) : s, holder.imageView, options);
    }

    public void notifyDataSetChanged(List<String> paths) {
        if (null != paths) {
            // The tile is not counted against the limit. With the default of 3, three paths are
            // accepted, while four keep the old list and show a toast with the limit. A null list
            // does nothing.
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
        // A copy without the tile is returned when the tile is present. Otherwise the inherited
        // list itself is returned.
        if (dataList.contains(TAG)) {
            List<String> list = new ArrayList<>();
            list.addAll(dataList);
            list.remove(TAG);
            return list;
        }
        return dataList;
    }

    /**
     * Also used by ImageCheckAdapter, which binds the same single image view.
     */
    static class Holder {
        public ImageView imageView;
    }
}
