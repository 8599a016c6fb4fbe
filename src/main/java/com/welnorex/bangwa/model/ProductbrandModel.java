/*
 * Plain, non-serializable product record. Prices, distance and sell_number are strings, and status
 * is a boxed Integer that may be null.
 */
package com.welnorex.bangwa.model;

public class ProductbrandModel {

    public int id;
    public String distance;
    public String image;
    public String name;
    public String price;
    public String priceOld;
    public int subTypeId;
    public String sell_number;
    public Integer status;
}
