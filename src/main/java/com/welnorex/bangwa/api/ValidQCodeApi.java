/*
 * Request that checks a red-packet QR code for a user: uid goes out as decimal text, or "0" if
 * unset, and code is passed unchanged.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验红包二维码
 */
public class ValidQCodeApi implements BaseApi {
	private int uid;
	private String code;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/valid_qcode.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("code", code);
		return map;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
