/*
 * Fetches browse-page data from a fixed URL, with getParamMap returning a new empty map rather
 * than null.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/*
 * 逛一逛的数据
 */
public class GuangApi implements BaseApi{

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/guang.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

}
