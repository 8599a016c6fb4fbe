/*
 * Request for one order's detail: oid, uid and type are set first, and getParamMap sends each as
 * decimal text, so any left unset goes out as "0".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 订单详情
public class OrderDetailApi implements BaseApi {
	private int oid;
	private int uid;
	private int type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		map.put("uid", uid + "");
		map.put("type", type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/order_detail.php";
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
