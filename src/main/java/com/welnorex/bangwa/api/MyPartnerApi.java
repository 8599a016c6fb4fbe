/*
 * Adds a page to the uid and userType from MyDistributorApi. page is an Integer, so leaving it
 * unset posts "null".
 */
package com.welnorex.bangwa.api;

import java.util.Map;

public class MyPartnerApi extends MyDistributorApi {
	private Integer page;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = super.getParamMap();
		map.put("page", page + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/myPartner.php";
	}

	public void setPage(Integer page) {
		this.page = page;
	}
}
