/*
 * Request for the nearby-stores list: setters fill uid, page, lat and lng, then getParamMap copies
 * them into a fresh map on each call, for the fixed address that getUrl returns.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 附近商家
public class NearbyStoreListApi implements BaseApi {
	private int uid;
	private int page;
	private String lat;
	private String lng;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// An unset uid or page goes out as "0", the int default, while an unset lat or lng stays a
		// null value.
		map.put("uid", uid + "");
		map.put("page", page + "");
		map.put("lat", lat);
		map.put("lng", lng);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/nearby_store.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
