/*
 * Holds one order as plain public fields with no logic: store and recipient details, price, status
 * and a list of line items. The whole object graph can go through Java serialization.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderModel implements Serializable {

    public String address;
    public String name;
    public int storeId;
    public String tel;
    public int orderId;
    public String storeName;
    public float orderPrice;
    public String orderNumber;
    public int orderStatus;
    public String addTime;
    public int comments;
    public String userName;

    /**
     * A non-static inner class, so each line item keeps a reference to its enclosing order, and
     * serializing a line item also writes that order.
     */
    public class carts implements Serializable{
        public String productName;
        public String productId;
        public String productImage;
        public int productNumber;
        public float productPrice;
        public String parameter;
        public int id;
        public float allPrice;
        public String return_status;
        public String parameter2;
        public int comment;
        public int table_type;
    }

    public ArrayList<carts> carts;

}
