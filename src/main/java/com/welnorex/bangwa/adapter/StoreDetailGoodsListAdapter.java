/*
 * Store product list that reuses the purchase-area product rows as they are: image, name and ￥
 * price.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.ProductListModel;

import java.util.ArrayList;

/**
 * 店铺商品列表
 */
public class StoreDetailGoodsListAdapter extends AreaProductListAdapter {

	public StoreDetailGoodsListAdapter(Context c, ArrayList<ProductListModel> list) {
		super(c, list);
	}
}
