/*
 * Serializable promotion detail that keeps end_time as a string and holds a list of
 * HotProductModel items from this same package.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionsNewDetailModel implements Serializable {
    public Integer id;
    public String image;
    public String title;
    public String image1;
    public String end_time;
    public ArrayList<HotProductModel> promo;
}
