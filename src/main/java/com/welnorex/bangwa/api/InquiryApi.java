/*
 * Callers fill the public fields directly. uid is always sent, while productId and message are
 * Strings that ApiClient leaves out when null.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class InquiryApi implements BaseApi {
	public int uid;
	public String productId;
	public String message;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("productId", productId);
		map.put("message", message);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/inquiry.php";
	}
}
