package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 删除地址
public class DelAddressApi implements BaseApi {
	private String act;
	private int id;
	private int uid;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		map.put("id", id + "");
		map.put("uid", uid + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/address.php";
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
