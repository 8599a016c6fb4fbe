/*
 * Posts order id, user id and status as ints to the confirm_goods URL. Each key is therefore
 * always present, and an unset one reads "0".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 确认收货
public class CinfirmGoodsApi implements BaseApi {
	private int oid;
	private int uid;
	private int status;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		map.put("uid", uid + "");
		map.put("status", status + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/confirm_goods.php";
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
