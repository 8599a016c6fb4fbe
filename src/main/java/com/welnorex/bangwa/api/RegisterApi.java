/*
 * Request for the register address that carries no fields; getParamMap returns a new empty map on
 * each call.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class RegisterApi implements BaseApi {

	public RegisterApi() {
	}

	@Override
	public Map<String, String> getParamMap() {
		return new HashMap<String, String>();
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/register.php";
	}
}
