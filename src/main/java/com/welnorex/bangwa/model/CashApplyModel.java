/*
 * Plain record of public fields; balance is a String, not a number.
 */
package com.welnorex.bangwa.model;

public class CashApplyModel {

	public int uid;
	/*0普通用户,1-经营机构2-生产企业*/
	public int userType;
	public String balance;
	public String cardholder;
	public String bankcard;
	public String alipay;
	public String alipaybindname;
}
