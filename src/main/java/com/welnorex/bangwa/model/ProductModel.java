/*
 * Serializable product detail record with no logic. Price and inventory are strings, images is an
 * array, and attribute lists title/value pairs.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情
 */
public class ProductModel implements Serializable {

    public int productId;
    public String name;
    public String imageName;
    public String price;
    public int typeId;
    public int id;
    public String inventory;
    public String[] images;
    public String slates;
    public String video;
    public String url;
    public String itemNum;

    public ArrayList<Attribute> attribute;

    /**
     * A non-static inner class, so serializing an Attribute also serializes the owning
     * ProductModel.
     */
    public class Attribute implements Serializable{
        public String title;
        public String value;
    }

}
