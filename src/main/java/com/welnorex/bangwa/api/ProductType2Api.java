/*
 * Request for the product types under one classid, which is fixed in the constructor because there
 * is no setter; getParamMap sends it as decimal text.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ProductType2Api implements BaseApi {
	private int classid;

	public ProductType2Api(int classid) {
		this.classid = classid;
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("classid", classid + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/producttype2.php";
	}
}
