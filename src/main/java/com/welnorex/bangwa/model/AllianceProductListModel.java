/*
 * Serializable list entry in which only id is numeric; typeId, subTypeId and the rest are Strings.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class AllianceProductListModel implements Serializable{

	public Integer id;
	public String name;
    public String image;
	public String typeId;
	public String subTypeId;
	public String price;
	public String sell_number;
	public String distance;
	public String status;
	public String priceOld;
}
