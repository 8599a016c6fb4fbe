/*
 * Request for adding to the cart from a scanned TV code. The caller sets uid and cid, and both are
 * sent as the parameter map.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描电视二维码加入购物车
 */
public class AddCartByTVApi implements BaseApi {
	private int uid;
	private String cid;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/addcart_by_tv.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// uid is sent as decimal text, so an unset uid becomes "0".
		map.put("uid", uid + "");
		map.put("cid", cid);
		return map;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
