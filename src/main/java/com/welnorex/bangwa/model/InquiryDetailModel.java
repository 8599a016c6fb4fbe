/*
 * Plain record in which every field is a String except isRead, an int, so ids, times and prices
 * are all text.
 */
package com.welnorex.bangwa.model;

public class InquiryDetailModel {

	public String uid;
	public String id;
	public String enterpriseName;
	public String buyerId;
	public String contactor;
	public String telephone;
	public String addTime;
	public String state;
	/*查看简介，刷新时间*/
	public int isRead;
	public String productImage;
	public String productName;
	public String productPrice;
	public String productItemNum;
	public String remarks;
	public String reply;
}
