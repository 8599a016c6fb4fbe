/*
 * Request that resets a password by phone: phone, the new password and captcha are fixed in the
 * constructor with no setters, and getParamMap passes them on unchanged, nulls included.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordApi implements BaseApi {
	private String phone;
	private String password;
	private String captcha;

	public ResetPasswordApi(String phone, String password, String captcha) {
		this.phone = phone;
		this.password = password;
		this.captcha = captcha;
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("captcha", captcha);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/reset_password.php";
	}
}
