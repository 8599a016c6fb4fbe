/*
 * Request for a store's products by bid, narrowed by table_type and subTypeId: setters fill these,
 * and getParamMap sends all three.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class StoreProductApi implements BaseApi {
	private Integer bid;
	private Integer table_type;
	private Integer subTypeId;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// All three are Integer, so one left unset is sent as the text "null" rather than left
		// out.
		map.put("bid", bid + "");
		map.put("table_type", table_type + "");
		map.put("subTypeId", subTypeId + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/storeproduct.php";
	}

	public void setBid(Integer bid) {
		this.bid = bid;
	}

	public void setTable_type(Integer table_type) {
		this.table_type = table_type;
	}

	public void setSubTypeId(Integer subTypeId) {
		this.subTypeId = subTypeId;
	}
}
