/*
 * Sends a product id and a table_type, both ints, to the graphic URL. Unset values go out as "0",
 * so every request carries both keys.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class GraphicApi implements BaseApi {
	private int productId;
	private int table_type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId + "");
		map.put("table_type", table_type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/graphic.php";
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setTable_type(int table_type) {
		this.table_type = table_type;
	}
}
