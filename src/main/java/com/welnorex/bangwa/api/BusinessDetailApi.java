/*
 * Callers set the public uid and table_type fields directly. An unassigned Integer is concatenated
 * to the text "null" and posted.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class BusinessDetailApi implements BaseApi {
	public Integer uid;
	public Integer table_type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("table_type", table_type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/businessdetail.php";
	}
}
