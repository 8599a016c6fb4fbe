/*
 * Adds the address id to the map from AddAddressApi and keeps the inherited URL. DelAddressApi
 * inherits all of this unchanged.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

// 编辑地址
public class EditAddressApi extends AddAddressApi {
	private int id;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = super.getParamMap();
		map.put("id", id + "");
		return map;
	}

	public void setId(int id) {
		this.id = id;
	}
}
