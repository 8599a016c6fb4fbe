/*
 * Request for the return endpoint: act is passed as it was set, and stays null if never set, while
 * cart2_id goes out as decimal text, with "0" by default.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 退货申请、查询
public class SalesReturnApi implements BaseApi {
	private String act;
	private int cart2_id;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		map.put("cart2_id", cart2_id + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/sales_return.php";
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setCart2_id(int cart2_id) {
		this.cart2_id = cart2_id;
	}
}
