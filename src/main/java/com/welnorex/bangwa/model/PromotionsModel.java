/*
 * Serializable promotion record with boxed start and end times, a list of Promos items and an
 * isStart flag. The flag is a separate field and is not computed from the times here.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionsModel implements Serializable {

    public String id;
    public String title;
    public Integer end_time;
    public Integer start_time;

    public String image1;
    public ArrayList<Promos> promos;

    public boolean isStart;
    /**
     * A non-static inner class for one promoted item; all its values, prices included, are
     * strings.
     */
    public class Promos implements Serializable {
        public String id;
        public String mid;
        public String image;
        public String name;
        public String price;
        public String pro_price;
        public String number;
        public String priceOld;
    }
}
