/*
 * Serializable after-sales request record: user, product and cart ids, reason and description
 * text, several int status codes, and three ArrayList<String> image lists.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesReturnModel implements Serializable {

    public int uid;
    public int table_type;
    public String reason;
    public String description;
    public int cart2_id;
    public int status;
    public int return_id;
    public int product_id;
    public int return_status;
    /**
     * The element type is String, and like the other two lists it stays null until assigned.
     */
    public ArrayList<String> image_array;
    public ArrayList<String> middle_thumbnail_image_array;
    public ArrayList<String> thumbnail_image_array;

    //Type类型: 1: 退货 2,换货
    public int type;

    public class image_array{
    }

    public class middle_thumbnail_image_array{

    }

    public class thumbnail_image_array{

    }
}
