package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class EducationDetailApi implements BaseApi {
	private int id;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/educationdetail.php";
	}

	public void setId(int id) {
		this.id = id;
	}
}
