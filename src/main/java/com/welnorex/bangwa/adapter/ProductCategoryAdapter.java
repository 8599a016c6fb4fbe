/*
 * Shows an expandable list of product categories. Each group row shows a logo, the category name
 * and its subcategory names joined by a slash, and its single child row holds a grid of those
 * subcategories. Group views reuse a ViewHolder stored in the view's tag. The child view builds a
 * fresh ProductCategoryGridAdapter over the group's subClass list on every bind. The category list
 * passed in is kept by reference, not copied.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.ProductCategoryModel;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.util.List;

/**
 * 商品分类
 */
public class ProductCategoryAdapter extends BaseExpandableListAdapter {

    private List<ProductCategoryModel> list;
    private Context context;

    public ProductCategoryAdapter(Context context, List<ProductCategoryModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every category has exactly one child row, the grid, however many subcategories it has.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns the whole subcategory list and ignores the child index, because the single child
        // holds all of them.
        return list.get(i).subClass;
    }

    @Override
    public long getGroupId(int i) {
        // Ids are always 0; with hasStableIds returning false the list does not rely on them.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // On first use, inflates the row and caches its child lookups; recycled rows reuse the
        // holder kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_category_item, null);
            holder = new ViewHolder();
            holder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
            holder.im_type_logo = (ImageView) convertView.findViewById(R.id.im_type_logo);
            holder.tv_type_tittle = (TextView) convertView.findViewById(R.id.tv_type_tittle);
            holder.tv_type_content = (TextView) convertView.findViewById(R.id.tv_type_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductCategoryModel info = list.get(i);
        // An empty logo clears the image so a recycled row does not keep another category's logo.
        if (!StringUtils.isEmpty(info.logo)) {
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.logo, holder.im_type_logo);
        } else {
            holder.im_type_logo.setImageDrawable(null);
        }
        // The title is written only for a non-empty name.
        if (!StringUtils.isEmpty(info.name)) {
            holder.tv_type_tittle.setText(info.name);
        }
        // Names are joined with a trailing slash that is then cut off, so A and B give A/B/ and
        // then A/B. With no subcategories the text is cleared.
        if (info != null && info.subClass.size() > 0) {
            String subClassNames = "";
            for (int j = 0; j < info.subClass.size(); j++) {
                subClassNames += info.subClass.get(j).name + "/";
            }
            holder.tv_type_content.setText(subClassNames.subSequence(0, subClassNames.length() - 1));
        } else {
            holder.tv_type_content.setText("");
        }
        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolderChild holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_category_child_item, null);
            holder = new ViewHolderChild();
            holder.gv_type = (GridViewForScrollView) convertView.findViewById(R.id.gv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        List<ProductCategoryModel.SubClass> info = list.get(i).subClass;
        // A new grid adapter is made on each bind so the recycled grid shows this group's
        // subcategories.
        ProductCategoryGridAdapter productCategoryGridAdapter = new ProductCategoryGridAdapter(context, info);
        holder.gv_type.setAdapter(productCategoryGridAdapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // The child row itself is not selectable.
        return false;
    }

    private class ViewHolder {
        RelativeLayout rl_type;
        ImageView im_type_logo;
        TextView tv_type_tittle;
        TextView tv_type_content;
    }

    private class ViewHolderChild {
        RelativeLayout rl_detail;
        TextView tv_type;
        GridViewForScrollView gv_type;
    }
}
