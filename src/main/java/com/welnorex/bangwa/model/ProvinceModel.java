/*
 * Plain, non-serializable record pairing an int id with city and province names.
 */
package com.welnorex.bangwa.model;

public class ProvinceModel {

    public int id;
    public String city;
    public String province;
}
