/*
 * Serializable comment entry; images is a String array, and num and nun are ints.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class CommentlistModel implements Serializable{
    public String name;
	public String  time;
	public String comment;
	public String[] images;
	/*商品星星数量*/
	public int num;
	public int nun;
}
