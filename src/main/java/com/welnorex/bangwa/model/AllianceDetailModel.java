/*
 * Serializable product detail with public fields; the Integer ids may be null, and prices are
 * Strings. pics holds images entries, an inner non-static class, so building one in code needs an
 * enclosing AllianceDetailModel instance.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AllianceDetailModel implements Serializable {

    public Integer id;
    public String name;
    public String title;
    public String description;
    public String image;
    public Integer typeId;
    public Integer subTypeId;
    public ArrayList<images> pics;
    public String model;
    public String standard;
    public String brand;
    public String price;
    public String price_old;
    public String unit;
    public String inventory;
    public String origin_place;

    public class images implements Serializable {
        public Integer id;
        public String image;
    }
}
