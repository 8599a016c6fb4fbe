/*
 * Posts a title to the index_pic URL. With no title set the value is null, and ApiClient sends an
 * empty body.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页图片
 */
public class IndexPicApi implements BaseApi {
	private String title;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/index_pic.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		return map;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
