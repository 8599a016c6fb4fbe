/*
 * Shows a full-screen, swipeable pager over BigImgEntity items, loading each item's data as a
 * local file, and tracks which items are selected. One page view per item is inflated up front and
 * reused as the pager adds and removes pages. Tapping a photo acts as the back button.
 * changeCurrentState toggles an item's flag in place, and the getters report the current
 * selection, an item's raw data or the whole item list.
 */
package com.welnorex.bangwa.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BigImgEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
    private Context context;
    private ViewPager pager;
    private List<BigImgEntity> list = new ArrayList<>();
    private List<View> views;
    private DisplayImageOptions options;

    /**
     * Construction attaches the adapter to the pager, so building it is enough to show the images.
     * The options copy the application's default loader options but decode as ARGB_8888.
     * OffScreenPageLimitCount sets how many neighbouring pages the pager keeps alive.
     */
    public ImageViewAdapter(Context context, ViewPager pager, List<BigImgEntity> paths, int OffScreenPageLimitCount) {
        this.context = context;
        this.pager = pager;
        options = new DisplayImageOptions.Builder()
                .cloneFrom(BaseApplication.getInstance().getDefLoaderOp())
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // The list is new, but the entities are the caller's own objects. Selection toggles made
        // here therefore show up in the caller's entities too.
        list.addAll(paths);
        // One page view per item, indexed by position and shared by instantiateItem and
        // destroyItem.
        views = new ArrayList<>(list.size());
        for(int i = 0; i < list.size(); i++) {
            views.add(LayoutInflater.from(context).inflate(R.layout.image_sub_viewer, null));
        }
        pager.setAdapter(this);
        pager.setOffscreenPageLimit(OffScreenPageLimitCount);
    }

    public ImageViewAdapter(Context context, ViewPager pager, List<BigImgEntity> paths) {
        this(context, pager, paths, 9);
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view was removed in destroyItem, so it can be added again when the page returns.
        container.addView(views.get(position));

        PhotoView imageView = (PhotoView) view.findViewById(R.id.big_image_photo_view);
        imageView.setOnPhotoTapListener(this);
        ImageLoader.getInstance().displayImage("file:///" + list.get(position).getData(), imageView, options);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports every page as unchanged, so notifyDataSetChanged after a toggle
        // keeps the existing pages.
        return super.getItemPosition(object);
    }

    public String getItemPath(int position) {
        // An out-of-range position returns "" instead of throwing. With three items, positions -1
        // and 3 both give "".
        if (position >= 0 && position < list.size()) {
            return list.get(position).getData();
        }
        return "";
    }

    @Override
    public void onPhotoTap(View view, float ignored, float ignored2) {
        // Only an Activity context can go back. Any other context ignores the tap.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    public void changeCurrentState(int curItem) {
        // A position at or past the end is ignored. With four items, curItem 4 leaves every flag
        // as it is.
        if (curItem < list.size()) {
            BigImgEntity path = list.get(curItem);
            path.setSelected(!path.isSelected());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the selected entities themselves, not copies, in pager order.
     */
    public ArrayList<BigImgEntity> getSelectedPaths() {
        ArrayList<BigImgEntity> newList = new ArrayList<>();
        for (BigImgEntity item : list) {
            if (item.isSelected()) {
                newList.add(item);
            }
        }
        return newList;
    }

    public ArrayList<BigImgEntity> getPaths() {
        // Returns the internal list itself, so a caller's edits change the pager's data without
        // notifying it. The field is created as an ArrayList and is only ever added to.
        return (ArrayList<BigImgEntity>) list;
    }

    public int getSelectedCount() {
        int count = 0;
        for(BigImgEntity item : list) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean getCurSelectState(int curItem) {
        // The size is checked first, so a position at or past the end returns false.
        return curItem < list.size() && list.get(curItem).isSelected();
    }
}
