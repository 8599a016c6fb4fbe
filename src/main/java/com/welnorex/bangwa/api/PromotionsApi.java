/*
 * Request for one page of promoted products: getParamMap sends page, and an unset page goes out as
 * "null". PromotionsSnapApi reuses this with another address.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/*
 * 促销商品
 */
public class PromotionsApi implements BaseApi {
	private Integer page;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/promotions.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		return map;
	}

	public void setPage(Integer page) {
		this.page = page;
	}
}
