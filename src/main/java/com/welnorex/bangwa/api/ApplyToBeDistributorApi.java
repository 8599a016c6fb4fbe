/*
 * Sends a user id and a type to the applyToBeDistributor URL. Both are ints, so unset values go
 * out as "0".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ApplyToBeDistributorApi implements BaseApi {
	private int uid;
	private int type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("type", type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/applyToBeDistributor.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
