package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class EducationListApi implements BaseApi {
	private int page;
	private int type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("type", type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/educationlist.php";
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setType(int type) {
		this.type = type;
	}
}
