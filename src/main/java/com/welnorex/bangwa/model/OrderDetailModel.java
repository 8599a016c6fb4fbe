/*
 * One product line in an order, with its quantity, line total, chosen parameters and review state.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class OrderDetailModel implements Serializable {

    public int productId;
    public String productName;
    public String productImage;
    public int productNumber;
    public float allPrice;
    public String parameter;
    public String parameter2;
    /**
     * Boxed, so the value can be null as well as 0.
     */
    public Integer comment; // 0 未评价
    public int table_type;
}
