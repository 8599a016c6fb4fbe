/*
 * Request for one product's detail, keyed by id and table_type; both are ints sent as decimal
 * text, so an unset one goes out as "0".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailApi implements BaseApi {
	private int id;
	private int table_type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		map.put("table_type", table_type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/productdetail.php";
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTable_type(int table_type) {
		this.table_type = table_type;
	}
}
