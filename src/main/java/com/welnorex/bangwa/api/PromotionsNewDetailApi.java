/*
 * Request for the products of one theme-hall promotion, given id, subTypeId, sorting and page;
 * getParamMap puts all four into a new map as text.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/*
 * 主题馆促销的商品
 */
public class PromotionsNewDetailApi implements BaseApi {
	private Integer id;
	private Integer subTypeId;
	private Integer sorting;
	private Integer page;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/promotions_new_detail.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Each of these is an Integer, so any not set is sent as "null"; for example, page is
		// "null" when only setId was called.
		map.put("id", id + "");
		map.put("subTypeId", subTypeId + "");
		map.put("sorting", sorting + "");
		map.put("page", page + "");
		return map;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setSubTypeId(Integer subTypeId) {
		this.subTypeId = subTypeId;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	public void setPage(Integer page) {
		this.page = page;
	}
}
