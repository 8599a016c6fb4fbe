/*
 * A serializable category with its id, name and list of subcategories.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类
 */
public class ProductTypeModel implements Serializable {

    public Integer id;
    public String name;
    public ArrayList<SubProductTypeModel> subcategory; // 子分类

    /**
     * Inner, not static, so each instance keeps a reference to its parent ProductTypeModel.
     */
    public class SubProductTypeModel implements Serializable {
        public Integer id;
        public String name;
    }
}
