/*
 * Request for one store's detail by uid, sent as decimal text; a new instance sends "0" until
 * setUid is called.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class StoreDetailApi implements BaseApi {
	private int uid;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/storedetail.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
