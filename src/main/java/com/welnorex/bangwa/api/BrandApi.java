/*
 * Takes no parameters: the null map makes ApiClient post an empty body to the brand URL.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

/**
 * 首页品牌
 */
public class BrandApi implements BaseApi {
	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/brand.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		return null;
	}
}
