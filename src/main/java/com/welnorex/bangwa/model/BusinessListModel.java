/*
 * Serializable list entry: int userid plus store_name, logo and main_business Strings.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class BusinessListModel implements Serializable{

	public int userid;
	public String store_name;
	public String logo;
	public String main_business;
}
