/*
 * Shows a full-screen, swipeable pager of images given as path strings, and tracks a selection
 * flag for each one. One page view per path is inflated up front and reused whenever the pager
 * adds or removes a page. Tapping a photo acts as the back button. changeCurrentState toggles the
 * flag at a position, while getSelectedPaths, getSelectedCount and getCurSelectState report the
 * current selection.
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
import com.welnorex.bangwa.model.SelImgPath;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
    private Context context;
    private ViewPager pager;
    private List<SelImgPath> list = new ArrayList<>();
    private List<View> views;
    private DisplayImageOptions options;

    /**
     * Construction attaches the adapter to the pager itself, so the caller only needs to build it.
     * The options copy the application's default loader options but decode as ARGB_8888.
     * OffScreenPageLimitCount sets how many pages on each side the pager keeps alive.
     */
    public ImageAdapter(Context context, ViewPager pager, List<String> paths, int OffScreenPageLimitCount) {
        this.context = context;
        this.pager = pager;
        options = new DisplayImageOptions.Builder()
                .cloneFrom(BaseApplication.getInstance().getDefLoaderOp())
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        for (String item : paths) {
            list.add(new SelImgPath(true, item));
        }
        // Page views are stored by position. instantiateItem and destroyItem both index this list,
        // so a page always reuses the same view.
        views = new ArrayList<>(list.size());
        for(int i = 0; i < list.size(); i++) {
            views.add(LayoutInflater.from(context).inflate(R.layout.image_sub_viewer, null));
        }
        pager.setAdapter(this);
        pager.setOffscreenPageLimit(OffScreenPageLimitCount);
    }

    public ImageAdapter(Context context, ViewPager pager, List<String> paths) {
        this(context, pager, paths, 9);
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view was removed from the container in destroyItem, which lets it be added again
        // here when the page comes back.
        container.addView(views.get(position));

        PhotoView imageView = (PhotoView) view.findViewById(R.id.big_image_photo_view);
        imageView.setOnPhotoTapListener(this);
        ImageLoader.getInstance().displayImage(list.get(position).getPath(), imageView, options);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports every page as unchanged. notifyDataSetChanged after a
        // selection toggle therefore keeps the pages and does not reload their images.
        return super.getItemPosition(object);
    }

    @Override
    public void onPhotoTap(View view, float ignored, float ignored2) {
        // A tap goes back only when the context is an Activity, and is ignored otherwise.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    public void changeCurrentState(int curItem) {
        // A position at or past the end is ignored. With three images, curItem 3 changes nothing.
        if (curItem < list.size()) {
            SelImgPath path = list.get(curItem);
            path.setSelected(!path.isSelected());
            notifyDataSetChanged();
        }
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> newList = new ArrayList<>();
        for (SelImgPath item : list) {
            if (item.isSelected()) {
                newList.add(item.getPath().replaceFirst("file://", ""));
            }
        }
        return newList;
    }

    public int getSelectedCount() {
        int count = 0;
        for(SelImgPath item : list) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean getCurSelectState(int curItem) {
        // The size check runs first, so a position at or past the end returns false instead of
        // throwing.
        return curItem < list.size() && list.get(curItem).isSelected();
    }
}
