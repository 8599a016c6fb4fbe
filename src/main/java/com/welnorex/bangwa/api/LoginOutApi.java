/*
 * Logs a user out by sending the uid as decimal text; an unset uid is sent as "0".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class LoginOutApi implements BaseApi{
	private int uid;
	public String getUrl() {
		return "http://app.shop-server.example/api/login_out.php";
	}
	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid+"");
		return map;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	

}
