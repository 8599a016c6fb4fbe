/*
 * Extends the home-page promotion request: it keeps uid, lat and lng from the parent's map and
 * adds page and cycle, all sent to its own address.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

/**
 * 首页推荐商品
 */
public class ProductcycleApi extends ProductsurprisesApi {
	private int page;
	private int cycle;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/productcycle.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		// The parent builds a new map on each call, so adding keys here leaves the parent's own
		// requests unchanged.
		Map<String, String> map = super.getParamMap();
		map.put("page", page + "");
		map.put("cycle", cycle + "");
		return map;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}
}
