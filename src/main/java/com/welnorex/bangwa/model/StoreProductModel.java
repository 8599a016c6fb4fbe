/*
 * Serializable record of a product name, an image and a boxed id that may be null.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class StoreProductModel implements Serializable {
    public String name;
    public String image;
    public Integer id;
}
