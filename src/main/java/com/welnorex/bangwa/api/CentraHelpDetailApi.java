/*
 * Takes one hid at construction and posts it as the only parameter. A null hid leaves the body
 * empty, since ApiClient skips null values.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class CentraHelpDetailApi implements BaseApi {
	private String hid;

	public CentraHelpDetailApi(String hid) {
		this.hid = hid;
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("hid", hid);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/centra_help_detail.php";
	}
}
