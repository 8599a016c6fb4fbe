/*
 * Requests one page of a user's favorites of one type. uid, type and page are ints, so all three
 * keys are posted, as "0" when not set.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class FavoritesApi implements BaseApi {
	private int uid;
	private int type;
	private int page;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("type", type + "");
		map.put("page", page + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/favorites.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
