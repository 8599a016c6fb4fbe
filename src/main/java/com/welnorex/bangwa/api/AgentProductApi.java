/*
 * Builds a paged product request for one uid and table_type. All three values are Integer objects
 * until ApiClient posts them.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AgentProductApi implements BaseApi {
	private Integer page;
	private Integer uid;
	private Integer table_type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Concatenating a never-set Integer gives the text "null", and that text is posted.
		// ApiClient drops only keys whose map value is a null reference.
		map.put("page", page + "");
		map.put("uid", uid + "");
		map.put("table_type", table_type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/agentproduct.php";
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public void setTable_type(Integer table_type) {
		this.table_type = table_type;
	}
}
