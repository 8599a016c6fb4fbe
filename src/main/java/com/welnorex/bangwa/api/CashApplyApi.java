/*
 * Collects an account, a cardholder, a mode and an amount for one user and posts them to the
 * cashApply URL through ApiClient.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class CashApplyApi implements BaseApi {
	private String act;
	private int uid;
	private int userType;
	private String account;
	private String cardholder;
	private int mode;
	private float balance;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		map.put("uid", uid + "");
		map.put("userType", userType + "");
		map.put("account", account);
		map.put("cardholder", cardholder);
		map.put("mode", mode + "");
		// balance travels as Float.toString text, so 99.9f becomes "99.9" and an unset balance
		// "0.0". act, account and cardholder are left out when null.
		map.put("balance", balance + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/cashApply.php";
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}
}
