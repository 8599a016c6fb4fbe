/*
 * Builds a paged, sorted product list request for one bid and table_type. Each value is an Integer
 * object that becomes text only when the form is built.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AllianceProductListApi implements BaseApi {
	private Integer page;
	private Integer sorting;
	private Integer table_type;
	private Integer bid;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// A setter that was never called leaves its Integer null, and concatenation turns that
		// into the text "null". ApiClient posts this text because the map value itself is not
		// null.
		map.put("page", page + "");
		map.put("sorting", sorting + "");
		map.put("table_type", table_type + "");
		map.put("bid", bid + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/allianceproductlist.php";
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	public void setTable_type(Integer table_type) {
		this.table_type = table_type;
	}

	public void setBid(Integer bid) {
		this.bid = bid;
	}
}
