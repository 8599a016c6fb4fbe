/*
 * Serializable store entry with public fields; lng and lat are primitive doubles that default to 0
 * when unset.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class AllianceBusinessModel implements Serializable{

	public double lng;
	public double lat;
	public String storelocation;
	public String storeName;
	public String distance;
	public String logo;
	public int storeId;
	/*未认证*/
	public int entity;
}
