/*
 * Holds login values (phone, password, login type, openid and baidu_uid) and builds the map for a
 * fixed login URL. The two-argument constructor sets only phone and password, and the rest come
 * through setters.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class LoginApi implements BaseApi {
	private String phone;
	private String pass;
	private int umType; //登录类型
	private String openid;//第三方app唯一标识
	private String baidu_uid;

	/**
	 * Leaves every String field null and umType 0, for callers that fill all values through
	 * setters.
	 */
	public LoginApi(){
		
	}
	
	public LoginApi(String phone, String pass) {
		this.phone = phone;
		this.pass = pass;
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("pass", pass);
		// Only umType is converted, so an unset type is sent as "0"; the String values are put
		// unchanged and stay null when unset.
		map.put("umType", umType + "");
		map.put("openid", openid);
		map.put("baidu_uid", baidu_uid);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/login.php";
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public int getUmType() {
		return umType;
	}

	public void setUmType(int umType) {
		this.umType = umType;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getBaidu_uid() {
		return baidu_uid;
	}

	public void setBaidu_uid(String baidu_uid) {
		this.baidu_uid = baidu_uid;
	}
}
