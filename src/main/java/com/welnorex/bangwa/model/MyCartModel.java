/*
 * Serializable cart data grouped by shop, each shop with its products; both levels carry an
 * is_select flag that starts false. Product is an inner non-static class, so building one needs an
 * enclosing MyCartModel.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

/*购物车传递参数*/
public class MyCartModel implements Serializable {

    public boolean is_select = false;
    public int shop_id;
    public int shop_type;
    public String shop_name;
    public String status;
    public String agent_name;
    public ArrayList<Product> products;

    public class Product implements Serializable {
        public boolean is_select = false;
        public int table_type;
        public int id;
        public int shopping_number;
        public String product_image;
        public String product_id;
        public String product_name;
        public String product_price;
    }
}
