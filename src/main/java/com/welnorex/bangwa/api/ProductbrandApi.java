/*
 * Request for a brand's products, page by page, with the user and position: setters fill the
 * fields, and getParamMap copies all five into a new map.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/*
 * 品牌商品
 */
public class ProductbrandApi implements BaseApi {
	private Integer brandid;
	private Integer page;
	private Integer uid;
	private String lat;
	private String lng;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/productbrand.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// brandid, page and uid are Integer, so an unset one is sent as "null"; lat and lng go in
		// unchanged.
		map.put("brandid", brandid + "");
		map.put("page", page + "");
		map.put("uid", uid + "");
		map.put("lat", lat);
		map.put("lng", lng);
		return map;
	}

	public void setBrandid(Integer brandid) {
		this.brandid = brandid;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
