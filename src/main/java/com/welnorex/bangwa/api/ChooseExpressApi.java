/*
 * Requests the express company choice from a fixed URL.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/**
 *   选择快递公司 
 */
public class ChooseExpressApi implements BaseApi {
	private double more;

	@Override
	public Map<String, String> getParamMap() {
		// Returns a new empty map, never null, so this class adds no parameters to the request.
		Map<String, String> map = new HashMap<String, String>();

		return map;
	}

	@Override
	public String getUrl() {

		return "http://app.shop-server.example/api/choose_express.php";
	}

	public double getMore() {
		return more;
	}

	public void setMore(double more) {
		this.more = more;
	}

}
