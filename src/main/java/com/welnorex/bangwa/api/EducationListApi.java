/*
 * Adds an int type to the page form of InformationListApi and posts both to the educationlist URL.
 * An unset type is sent as "0".
 */
package com.welnorex.bangwa.api;

import java.util.Map;

public class EducationListApi extends InformationListApi {
	private int type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = super.getParamMap();
		map.put("type", type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/educationlist.php";
	}

	public void setType(int type) {
		this.type = type;
	}
}
