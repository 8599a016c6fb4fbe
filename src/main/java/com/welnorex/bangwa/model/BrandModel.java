/*
 * Serializable brand record; discount is a Double, so it may be null.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class BrandModel implements Serializable {
	//id
	public int bid;
	//名称
	public String name;
	//图片
	public String image;
	//折扣
	public Double discount;
}
