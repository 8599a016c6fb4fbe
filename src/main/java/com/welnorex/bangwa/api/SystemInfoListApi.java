package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class SystemInfoListApi implements BaseApi {
	private int page;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/systeminfolist.php";
	}

	public void setPage(int page) {
		this.page = page;
	}
}
