/*
 * Serializable store detail with public fields, whose boxed Integer and Double values may be null.
 * images is a list of the inner non-static images class, which needs an enclosing
 * BusinessDetailModel instance to construct.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessDetailModel implements Serializable{

	public Integer id;
    public Integer userid;
	public Integer type;
	public String storeName;
    public String totalpro;
    public Double lng;
    public Double lat;
    public String mainProducts;
	public String contact;
	public String telephone;
	public String fax;
	public String address;
	public String email;
	public String qq;
	public String province;
	public String logo;
	public ArrayList<images> images;
	
	public class images implements Serializable{
		public Integer id;
		public String name;
		public String imageName;
		public String itemPrice;
	}
}
