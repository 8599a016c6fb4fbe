package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页推荐商品
 */
public class ProductcycleApi implements BaseApi {
	private int page;
	private int uid;
	private String lat;
	private String lng;
	private int cycle;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/productcycle.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("uid", uid + "");
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("cycle", cycle + "");
		return map;
	}

	public void setPage(int page) {
		this.page = page;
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

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
}
