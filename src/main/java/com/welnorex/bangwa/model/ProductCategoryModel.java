/*
 * Serializable category record with an id, logo and name, plus a list of SubClass entries that
 * hold only an id and a name.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.List;

public class ProductCategoryModel implements Serializable {
    public String id;
    public String logo; //图片路径
    public String name; //商品分类标题
    public List<SubClass> subClass;

    /**
     * A non-static inner class, so serializing a SubClass also writes its enclosing category.
     */
    public class SubClass implements Serializable {
        public String id;
        public String name;
    }
}
