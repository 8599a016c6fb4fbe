/*
 * Plain record with int favoritesid and id; all other fields, price included, are Strings.
 */
package com.welnorex.bangwa.model;

public class FavoritesModel {

    public int favoritesid;
    public int id;
    public String name;
    public String imageName;
    public String type;
    public String price;
    public String itemNum;
    public String logo;
    public String store_name;
    public String location;
    public String number;
}
