/*
 * A serializable product record. Price, sales and stock figures are kept as text, alongside image
 * lists, store details, comments and two lists of parameter pairs.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情（列表与详情页共用）
 */
public class ProductDetailModel implements Serializable {

    public int id;
    public String name;
    public String title;
    public String image; // 主图
    public ArrayList<String> images;
    /**
     * Prices are strings, and StringUtils.decimal can format such text to two places.
     */
    public String price;
    public String price_old;
    public String sell_number; // 销量
    public int status; // 0 审核中
    /**
     * Kept as text here, while OrderDetailModel keeps table_type as an int.
     */
    public String table_type;
    public int typeId;
    public int subTypeId;
    public String brand;
    public String model; // 型号
    public String standard;
    public String unit;
    public String weight;
    public String inventory; // 库存
    public String quantity; // 起订量
    public String origin_place;
    public String percent;
    public String distr;
    public String description;
    public String express_description;
    /**
     * Description images can come both as a plain URL array and as ProductImage entries with ids.
     */
    public String[] descriptionImageArray;
    public ArrayList<ProductImage> productImageArray;
    public int store_id;
    public String store_name;
    public String store_logo;
    public String store_loca;
    public ArrayList<CommentlistModel> comments;
    public ArrayList<SKU> sku;
    public ArrayList<SKU2> sku2;

    /**
     * The nested classes are inner, not static, so each instance holds a reference to its
     * enclosing ProductDetailModel. Serializing one of them also serializes that outer object.
     */
    public class ProductImage implements Serializable {
        public String id;
        public String url;
    }

    public class SKU implements Serializable {
        public String parameter;
        public String parameter2;
    }

    public class SKU2 implements Serializable {
        public String parameter;
        public String parameter2;
    }
}
