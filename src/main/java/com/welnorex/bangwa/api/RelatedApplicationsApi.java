/*
 * Request for the related-applications list: it takes no parameters, so getParamMap returns a new
 * empty map.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class RelatedApplicationsApi implements BaseApi {

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/related_applications.php";
	}
}
