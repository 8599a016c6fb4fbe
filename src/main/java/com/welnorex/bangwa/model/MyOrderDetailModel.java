/*
 * A serializable order record: its total, status, the store, the receiver's contact details and
 * the ordered items in carts.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 */
public class MyOrderDetailModel implements Serializable {

    public int orderId;
    public String orderNumber;
    public int orderStatus;
    public float orderPrice;
    public String storeName;
    public String name; // 收货人
    public String tel;
    public String address;
    /**
     * Each entry is one product line of the order.
     */
    public ArrayList<OrderDetailModel> carts;
}
