package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AuthenticateApi implements BaseApi {
	private String uid;
	private String act;
	private String auth_type;
	private String image;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("act", act);
		map.put("auth_type", auth_type);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/authenticate.php";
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
