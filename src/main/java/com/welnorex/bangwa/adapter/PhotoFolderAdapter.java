/*
 * Lists photo folders as rows, each with a cover thumbnail, the folder name, its image count and a
 * trailing arrow, and opens a photo picker for the tapped folder. The constructor copies the
 * folders into the inherited list and attaches itself to the given ListView as both adapter and
 * click listener. getView builds each row in code. initHolder finds the row's children by the ids
 * set there, and initView fills them from an ImageFolder. On a tap, the folder's image list and
 * the hosting activity's path cache and image count go to PickPhotoActivity.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.PhotoFolderActivity;
import com.welnorex.bangwa.activity.PickPhotoActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.ImageFolder;
import com.welnorex.bangwa.utils.Graphic;

import java.util.List;

public class PhotoFolderAdapter extends BaseCusAdapter<ImageFolder, PhotoFolderAdapter.Holder> implements AdapterView.OnItemClickListener {
    /**
     * Kept as the concrete activity type so taps can read its path cache and image count.
     */
    private PhotoFolderActivity activity;
    /**
     * A single arrow drawable shared by the end view of every row.
     */
    private Drawable drawable;
    private DisplayImageOptions options;


    public PhotoFolderAdapter(PhotoFolderActivity context, ListView listView, List<ImageFolder> mData) {
        super(context);
        this.activity = context;
        dataList.addAll(mData);
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);
        drawable = context.getResources().getDrawable(R.drawable.forward_icon);
        // setCompoundDrawables draws a drawable within its own bounds, so without these bounds set
        // to its minimum size the arrow would be zero-sized and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Starts from the app's default loader options, then shows no placeholder while loading,
        // keeps decoded covers out of the memory and disk caches, and decodes with Graphic's
        // options.
        options = new DisplayImageOptions.Builder()
                .cloneFrom(BaseApplication.getInstance().getDefLoaderOp())
                .showImageOnLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .decodingOptions(Graphic.getByOptions())
                .build();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped folder's images are passed along with the activity's current path cache and
        // image count.
        PickPhotoActivity.startActivity_(context, getItem(i).getImageList(), activity.getPathsCache(), activity.getImgCount());
    }

    @Override
    public View getRawView(Context context) {
        // Rows are built in code rather than inflated; see getView.
        return getView(context);
    }

    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, ImageFolder model) {
        if (holder == null) {
            holder = new Holder();
        }
        ImageLoader.getInstance().displayImage(
                model.getCoverImage().getData() == null ? "" : "file:///".concat(model.getCoverImage().getData()),
                holder.cover, options);
        holder.folderName.setText(model.getName() == null ? "" : model.getName());
        // The count is shown in parentheses, so 12 images give (12).
        holder.count.setText(String.format("(%d)", model.getImageNum()));
    }

    @Override
    public Holder initHolder(View rawView) {
        // Finds children by the ids assigned in getView; the two must stay in step or these fields
        // end up null.
        Holder holder = new Holder();
        holder.cover = (ImageView) rawView.findViewById(R.id.image_folder_cover_id);
        holder.folderName = (TextView) rawView.findViewById(R.id.image_folder_folder_name_id);
        holder.count = (TextView) rawView.findViewById(R.id.image_folder_folder_count_id);
        return holder;
    }

    static class Holder {
        ImageView cover;
        TextView folderName;
        TextView count;
    }

    /**
     * Builds a horizontal row: a square cover, a bold name, a grey count, then an empty text view
     * that fills the rest of the width and shows the arrow. Sizes are multiples of the app's
     * padding value used as pixels, so padding 2 gives a 160×160 cover with a 10 px right margin.
     */
    private View getView(Context context) {
        final int padding = BaseApplication.getInstance().getPadding();
        LinearLayout.LayoutParams coverParam = new LinearLayout.LayoutParams(80 * padding, 80 * padding);
        coverParam.rightMargin = 5 * padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The last view takes all remaining width, which together with its right gravity pushes
        // the arrow to the row's end.
        LinearLayout.LayoutParams paramEnd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.image_folder_sub_layout);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        //封面视图
        ImageView cover = new ImageView(context);
        cover.setId(R.id.image_folder_cover_id);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TextView folderName = new TextView(context);
        folderName.getPaint().setFakeBoldText(true);
        folderName.setId(R.id.image_folder_folder_name_id);
        folderName.setGravity(Gravity.CENTER);
        folderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        folderName.setTextColor(Color.BLACK);
        TextView count = new TextView(context);
        count.setId(R.id.image_folder_folder_count_id);
        count.setGravity(Gravity.CENTER);
        count.setTextColor(context.getResources().getColor(R.color.gray_text_color));
        TextView tv = new TextView(context);
        // Right padding of ten times the padding value keeps the arrow away from the edge.
        tv.setPadding(0, 0, padding * 10, 0);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.LTGRAY);

        tv.setCompoundDrawables(null, null, drawable, null);
        layout.addView(cover, coverParam);
        layout.addView(folderName, params);
        layout.addView(count, params);
        layout.addView(tv, paramEnd);
        return layout;
    }
}
