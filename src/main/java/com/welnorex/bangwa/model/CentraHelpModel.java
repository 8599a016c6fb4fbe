/*
 * Plain record of three public Strings: hid, title and url.
 */
package com.welnorex.bangwa.model;

public class CentraHelpModel {

	public String hid;
	public String title;
	public String url;
}
