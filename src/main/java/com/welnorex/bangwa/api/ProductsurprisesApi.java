/*
 * Request for a batch of promoted products near the user: uid, lat and lng are set first, and
 * getParamMap builds a new map from them. ProductcycleApi extends this class and adds its own
 * fields.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页促销商品（换一批）
 */
public class ProductsurprisesApi implements BaseApi {
	private int uid;
	private String lat;
	private String lng;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/productsurprises.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("lat", lat);
		map.put("lng", lng);
		return map;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
