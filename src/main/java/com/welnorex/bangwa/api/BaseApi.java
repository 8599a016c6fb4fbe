/*
 * Contract for every request: a target URL and its parameters as a string map.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

public interface BaseApi {
	public String getUrl();

	public Map<String, String> getParamMap();

}
