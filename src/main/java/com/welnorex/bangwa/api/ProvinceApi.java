/*
 * Request for a region list: classid is sent as decimal text, so a new instance sends "0" until
 * setClassid is called.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ProvinceApi implements BaseApi {
	private int classid; //0省份,否则该省的城市

	public ProvinceApi() {
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("classid", classid + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/province.php";
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}
}
