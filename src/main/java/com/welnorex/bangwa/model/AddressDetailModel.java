/*
 * Serializable record of public address fields; id and uid are Integer, so they stay null when
 * unset.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class AddressDetailModel implements Serializable{

	public Integer id;
	public Integer uid;
	public String name;
	public String tel;
	public String province;
	public String city;
	public String area;
	public String address;
	public String postcodes;
}
