/*
 * Plain record of public fields; pid is a String, and info lists nested records of the same type.
 */
package com.welnorex.bangwa.model;

import java.util.ArrayList;

public class InformationMessageModel {

public int id;
	public String author;
	public String title;
	/*资讯---型号，求购----商品价格*/
	public String location;
	/*求购――需求数量*/
	public String time;
	public String image;
	public String addtime;
	public String source;
	public String content;
	public   int    type;
	public   String pid;
	public   ArrayList<InformationMessageModel>info;

}
