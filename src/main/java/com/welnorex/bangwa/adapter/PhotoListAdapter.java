/*
 * Shows a grid of local photos with a selection toggle on each cell and caps how many can be
 * picked. Each Image is wrapped in an unselected BigImgEntity. The selection that counts lives in
 * the hosting PickPhotoActivity's buffer list, which initView reads on every bind to set each
 * entity's flag and its toggle. Tapping a toggle reports the photo's path to the optional
 * OnSelectListener and redraws, or shows an overflow window once the limit is reached. Tapping the
 * cell itself opens ImageViewer on the whole list.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.ImageViewer;
import com.welnorex.bangwa.activity.PickPhotoActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BigImgEntity;
import com.welnorex.bangwa.model.Image;
import com.welnorex.bangwa.utils.Graphic;
import com.welnorex.bangwa.utils.OnSelectListener;
import com.welnorex.bangwa.window.ImageOverFlowWindow;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseCusAdapter<BigImgEntity, PhotoListAdapter.Holder> implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PickPhotoActivity activity;
    private ImageOverFlowWindow window;
    /**
     * Thumbnails skip the memory and disk caches, show no loading placeholder and are shown by
     * SimpleBitmapDisplayer without animation.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cloneFrom(BaseApplication.getInstance().getDefLoaderOp())
            .showImageOnLoading(0)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .decodingOptions(Graphic.getByOptions())
            .displayer(new SimpleBitmapDisplayer())
            .build();
    private OnSelectListener listener;

    public PhotoListAdapter(PickPhotoActivity context, GridView gv, List<Image> mData) {
        // Without a listener, a toggle tap only refreshes the grid.
        this(context, gv, mData, null);
    }

    public PhotoListAdapter(PickPhotoActivity context, GridView gv, List<Image> mData, OnSelectListener l) {
        super(context);
        this.activity = context;
        for (Image image : mData) {
            BigImgEntity e = new BigImgEntity(false, image);
            this.dataList.add(e);
        }
        gv.setOnItemClickListener(this);
        gv.setAdapter(this);
        this.listener = l;
    }

    @Override
    public View getRawView(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.grid_view_item_photo, null);
    }

    @Override
    public Holder initHolder(View rawView) {
        Holder holder = new Holder();
        holder.imageView = (ImageView) rawView.findViewById(R.id.image_photo_list_item_image_view);
        holder.textView = (TextView) rawView.findViewById(R.id.image_photo_list_item_text_view);
        // One click listener serves every toggle; the row position travels in the view's tag, set
        // in initView.
        holder.textView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, BigImgEntity localImage) {
        // A missing item is replaced by an empty entity so that binding still runs.
        if (localImage == null) localImage = new BigImgEntity(false, new Image());
        ImageLoader.getInstance().displayImage(localImage.getData() == null ? "" : "file:///".concat(localImage.getData()), holder.imageView, options);
        // The activity's buffer list decides selection, so the entity's flag is overwritten here
        // on every bind.
        boolean isSelected = activity.getBuffList().contains(localImage.getData());
        localImage.setSelected(isSelected);
        holder.textView.setSelected(isSelected);
        holder.textView.setTag(position);
    }


    static class Holder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position set at bind time and is unboxed from Integer.
        int position = (int) v.getTag();
        BigImgEntity image = getItem(position);
        // Deselecting is always allowed, while selecting works only while the buffer is below the
        // limit. With a limit of 9 and 9 buffered paths, tapping an unselected photo shows the
        // window instead.
        if (image.isSelected() || activity.getBuffList().size() < activity.getImgCount()) {
            if (listener != null) listener.onSelectAction(image.getData());
            // Redraws so that initView re-reads the buffer list and updates every toggle.
            notifyDataSetChanged();
        } else {
            // The window is built on the first overflow and reused after that.
            if (window == null) {
                window = new ImageOverFlowWindow(activity, activity.getImgCount());
            }
            window.showAtTop(activity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the adapter's own list, cast to ArrayList, together with the tapped index and the
        // activity's image count.
        ImageViewer.startActivity_(activity, i, (ArrayList) dataList, 100, activity.getImgCount());
    }

    /**
     * Clears every flag, then sets the flags at the given indices. A null list leaves every flag
     * unchanged, and an index outside the list makes get throw.
     */
    public void changeSelectState(List<Integer> indexList) {
        if (indexList != null) {
            for (BigImgEntity i : dataList) {
                i.setSelected(false);
            }
            for (int i : indexList) {
                dataList.get(i).setSelected(true);
            }
            notifyDataSetChanged();
        }

    }

    public ArrayList<BigImgEntity> getDataList(){
        // Returns the adapter's own list rather than a copy, so edits to it affect the grid; the
        // cast needs dataList to be an ArrayList.
        return (ArrayList) dataList;
    }

    public ArrayList<BigImgEntity> getSelList(){
        // Collects flagged entities in list order, with capacity sized for the case where every
        // item is selected.
        ArrayList<BigImgEntity> list = new ArrayList<>(dataList.size());
        for (BigImgEntity e : dataList){
            if(e.isSelected()) list.add(e);
        }
        return list;
    }

}
