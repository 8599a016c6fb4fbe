/*
 * Request for one agreement text chosen by agreeid: the default constructor leaves agreeid at 0,
 * which is sent as "0" until setAgreeid changes it.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ProtocolApi implements BaseApi {
	private int agreeid;

	public ProtocolApi() {
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("agreeid", agreeid + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/protocol.php";
	}

	public void setAgreeid(int agreeid) {
		this.agreeid = agreeid;
	}
}
