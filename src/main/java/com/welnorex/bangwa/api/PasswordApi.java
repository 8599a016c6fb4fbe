/*
 * Request that changes a password: uid, the old pass and the new password are set first, then
 * getParamMap builds the field map from them.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class PasswordApi implements BaseApi {
	private Integer uid;
	private String pass; //旧密码
	private String password; //新密码

	public PasswordApi() {
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Every value is joined with "", so a value never set goes out as the text "null" instead
		// of being left out.
		map.put("uid", uid + "");
		map.put("pass", pass + "");
		map.put("password", password + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/password.php";
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
