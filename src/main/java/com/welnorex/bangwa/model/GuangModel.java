/*
 * Serializable store entry with a list of the inner non-static Product class, which needs an
 * enclosing GuangModel to construct.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuangModel implements Serializable{

    public Integer userid;
    public String storeName;
    public String logo;
    public ArrayList<Product> product;

    public class Product implements Serializable{
        public Integer productId;
        public String image;
        public String name;
    }
}
