/*
 * Request for theme-hall promotions of one type: type is an Integer sent as text, so leaving it
 * unset sends "null".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/*
 * 主题馆促销
 */
public class PromotionsNewApi implements BaseApi {
	private Integer type;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/promotions_new.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		return map;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
