/*
 * Plain record of two int ids plus images and title Strings.
 */
package com.welnorex.bangwa.model;

public class IndexPicModel{
    public int subTypeId;//咨询，策展参数
    public int id;//精品参数
    public String images;
    public String title;
}
