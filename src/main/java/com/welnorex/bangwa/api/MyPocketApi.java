/*
 * Posts uid, act and userType to the myPocket URL. The ints always appear, as "0" when unset, and
 * act appears only when it is not null.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class MyPocketApi implements BaseApi {
	private int uid;
	private String act;
	private int userType;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("act", act);
		map.put("userType", userType + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/myPocket.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
