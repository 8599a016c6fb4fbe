/*
 * Each field carries a Gson @SerializedName equal to its own name, so renaming a Java field keeps
 * the JSON key. data holds inner Data entries, each with time, ftime and context Strings.
 */
package com.welnorex.bangwa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckLogisticsModel {

    @SerializedName("message")
    public String message;
    @SerializedName("nu")
    public String nu;
    @SerializedName("ischeck")
    public String ischeck;
    @SerializedName("condition")
    public String condition;
    @SerializedName("com")
    public String com;
    @SerializedName("status")
    public String status;
    @SerializedName("state")
    public String state;
    @SerializedName("data")
    public List<Data> data;

    public class Data {
        @SerializedName("time")
        public String time;
        @SerializedName("ftime")
        public String ftime;
        @SerializedName("context")
        public String context;
    }
}
