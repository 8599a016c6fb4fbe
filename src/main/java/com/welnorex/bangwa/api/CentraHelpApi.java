/*
 * The map is empty but not null, so ApiClient posts a zero-length body to the help URL.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class CentraHelpApi implements BaseApi {

	public CentraHelpApi() {
	}

	@Override
	public Map<String, String> getParamMap() {
		return new HashMap<String, String>();
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/centra_help.php";
	}
}
