/*
 * Serializable record whose fields carry Gson @SerializedName annotations naming the same JSON
 * keys as the fields, so a field can be renamed in Java without changing the key Gson reads.
 */
package com.welnorex.bangwa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplicationsModel implements Serializable{
    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("title")
    public String title;
    @SerializedName("score")
    public Integer score;
    @SerializedName("link_adr")
    public String link_adr;
    @SerializedName("link_ios")
    public String link_ios;
    @SerializedName("sorting")
    public Integer sorting;

}
