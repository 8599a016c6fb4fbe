/*
 * Serializable product entry; ids and number are boxed Integers that may be null, and every price
 * is a String.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class HotProductModel implements Serializable {

    public Integer id;
    public Integer product_id;
    public String name;
    public String image;
    public Integer typeId;
    public Integer subTypeId;
    public String price;
    public String pro_price;
    public String pro_price_old;
    public Integer number;
    public String priceOld;
}
