/*
 * Deletes one product for a manufacturer; the only constructor requires all three values, and
 * getParamMap sends them as decimal text.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class DelProductApi implements BaseApi {
	public int productId;// 商品id
	public int uid;// 厂家ID
	public int table_type;// 商品表标志

	/**
	 * As the only constructor, it makes every instance start with its ids set, though the public
	 * fields can still be changed before getParamMap.
	 */
	public DelProductApi(int productId, int uid, int table_type) {
		this.productId = productId;
		this.uid = uid;
		this.table_type = table_type;
	}

	@Override
	public Map<String, String> getParamMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", productId + "");
		map.put("uid", uid + "");
		map.put("table_type", table_type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/delproduct.php";
	}

}
