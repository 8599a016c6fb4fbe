/*
 * Holds a user id and an address id and gives them to ApiClient as the form for the address detail
 * request.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 地址详情
public class AddressDetailApi implements BaseApi {
	private int uid;
	private int id;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Both values are ints, so an id left unset is sent as "0" rather than omitted.
		map.put("uid", uid + "");
		map.put("id", id + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/address_detail.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setId(int id) {
		this.id = id;
	}
}
