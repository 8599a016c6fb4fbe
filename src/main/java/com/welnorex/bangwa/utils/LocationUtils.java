/*
 * Reads and writes latitude and longitude strings through BaseApplication's sp under the keys
 * "lat" and "lng", passing null as the getters' default.
 */
package com.welnorex.bangwa.utils;

import com.welnorex.bangwa.base.BaseApplication;

public class LocationUtils {

	public static final String Lat = "lat";
	public static final String Lng = "lng";

	
	public static String getLng(){
        return BaseApplication.getInstance().sp.getString(Lng, null);
	}
	
	public static String getLat(){
        return BaseApplication.getInstance().sp.getString(Lat, null);
	}
	
	public static void setLng(String lng){
        BaseApplication.getInstance().sp.setString(Lng, lng);
	}
	
	public static void setLat(String lat){
        BaseApplication.getInstance().sp.setString(Lat, lat);
	}
}
