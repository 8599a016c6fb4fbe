/*
 * Builds the alliance business list request: the setters fill page and position, then getParamMap
 * turns them into the request parameters and getUrl names the endpoint.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AllianceBusinessListApi implements BaseApi {
	private Integer page;
	private String lat;
	private String lng;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// String concatenation turns an unset page into the text "null", while an unset lat or lng
		// stays a null map value.
		map.put("page", page + "");
		map.put("lat", lat);
		map.put("lng", lng);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/alliancebusinesslist.php";
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
