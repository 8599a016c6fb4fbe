/*
 * Requests one page of cash records for a user and user type. All three values are ints, so each
 * is sent, as "0" when its setter was not called.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class CashRecordApi implements BaseApi {
	private int page;
	private int uid;
	private int userType;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("uid", uid + "");
		map.put("userType", userType + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/cashRecord.php";
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
