/*
 * Serializable product row whose numeric fields are boxed Integers, so they stay null when absent;
 * price and quantity are kept as strings.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

/**
 * 商品列表
 */
public class ProductListModel implements Serializable {
    public Integer id;
    public String name;
    public String image;
    public String price;
    public String subTypeId;
    public String typeId;
    public Integer status;
    public String model;
    public String quantity;
}
