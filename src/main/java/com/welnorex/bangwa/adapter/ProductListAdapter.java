/*
 * Backs a product list in which each row shows the product image, its name, the ¥-prefixed price,
 * an optional 官方直销 badge and the sales count. Rows are inflated once and recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * 商品列表的适配器
 */

public class ProductListAdapter extends BaseAdapter {

    private Context c;
    //解析器
    private LayoutInflater layoutInflater;
    private List<ProductDetailModel> list;

    public ProductListAdapter(Context context, List<ProductDetailModel> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.c = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_list_item, null);
            holder = new ViewHolder();
        	holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_nunmber = (TextView) convertView.findViewById(R.id.tv_nunmber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductDetailModel info = list.get(position);
        // An empty image path clears the view so a recycled row does not show an old picture.
        if (!StringUtils.isEmpty(info.image)) {
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, holder.img_product);
        } else {
            holder.img_product.setImageDrawable(null);
        }
        holder.tvName.setText(info.name);
        holder.tv_price.setText("¥" +  StringUtils.decimal(info.price));
        // The badge shows only when status is 1 or 2 and table_type is the string "1"; every other
        // case hides it. For example, status 2 with table_type "0" is made visible and then
        // hidden. Since hiding covers all other cases, text left from an earlier binding never
        // shows on a recycled row.
        if(info.status==2|info.status==1){
        	holder.tv_status.setVisibility(View.VISIBLE);
        	// Calling equals on the literal means a null table_type does not throw; it just hides
        	// the badge.
        	if("1".equals(info.table_type)){
        		holder.tv_status.setText("官方直销");
                holder.tv_status.setBackgroundColor(Color.RED);
        	}else{
        		holder.tv_status.setVisibility(View.GONE);
        	}
        }else{
        	holder.tv_status.setVisibility(View.GONE);
        }
        // The sales count is appended to the 销量 label, so 35 gives 销量35.
        holder.tv_nunmber.setText("销量" + info.sell_number);
        return convertView;
    }

    private class ViewHolder {
        ImageView img_product;
        TextView tvName;
        TextView tv_price;
        TextView tv_status;
        TextView tv_nunmber;
    }
}
