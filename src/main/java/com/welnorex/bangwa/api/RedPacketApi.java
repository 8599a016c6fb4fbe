/*
 * Request for a user's red packets filtered by sort: both ints are sent as decimal text, so a new
 * instance asks for sort 0 unless setSort is called.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 红包列表 sort: 0 全部 1 可用 2 过期 3 已使用
public class RedPacketApi implements BaseApi {
	private int uid;
	private int sort;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("sort", sort + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/redpacket.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
