/*
 * Request for the home-page theme halls with no fields; getParamMap returns null rather than an
 * empty map.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

/**
 * 首页主题馆
 */
public class ThemePavilionApi implements BaseApi {
	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/theme_pavilion.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		return null;
	}
}
