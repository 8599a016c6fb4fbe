/*
 * Carries a user's payout account details to a fixed URL: bank card holder and number, Alipay
 * account and bound name, plus an act value and a user type. Setters fill the fields, and
 * getParamMap reads them all.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class MyCashModeInfoApi implements BaseApi {
	private int uid;
	/**
	 * Sent under the act key; no value is checked here.
	 */
	private String act;
	private int userType;// 用户类型
	private String cardholder;// 银行卡持有人
	private String bankcard;// 银行卡号
	private String alipay;// 支付宝号
	private String alipaybindname;// 支付宝绑定的姓名

	@Override
	public Map<String, String> getParamMap() {

		Map<String, String> map = new HashMap<String, String>();
		// Each value is concatenated, so every key is present: unset Strings such as bankcard
		// become "null", and the unset ints uid and userType become "0".
		map.put("uid", uid + "");
		map.put("act", act + "");
		map.put("userType", userType + "");
		map.put("cardholder", cardholder + "");
		map.put("bankcard", bankcard + "");
		map.put("alipay", alipay + "");
		map.put("alipaybindname", alipaybindname + "");
		return map;
	}

	@Override
	public String getUrl() {

		return "http://app.shop-server.example/api/myCashModeInfo.php";
	}

	public String getAlipaybindname() {
		return alipaybindname;
	}

	public void setAlipaybindname(String alipaybindname) {
		this.alipaybindname = alipaybindname;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getCardholder() {
		return cardholder;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

}
