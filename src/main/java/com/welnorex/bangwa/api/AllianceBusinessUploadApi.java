/*
 * Holds uid, act and auth_type as strings and sends them as the upload request's form.
 * AuthenticateApi reuses this form with its own URL.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AllianceBusinessUploadApi implements BaseApi {
	private String uid;
	private String act;
	private String auth_type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// All three values are Strings, so any that was not set is a null value that ApiClient
		// omits from the body.
		map.put("uid", uid);
		map.put("act", act);
		map.put("auth_type", auth_type);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/alliance_upload.php";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setAuth_type(String auth_type) {
		this.auth_type = auth_type;
	}
}
