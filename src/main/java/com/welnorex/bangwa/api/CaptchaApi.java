/*
 * The phone and source given to the constructor are posted unchanged. A null argument leaves that
 * key out of the request.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class CaptchaApi implements BaseApi {
	private String phone;
	private String source; //1是注册2是忘记密码

	public CaptchaApi(String phone, String source) {
		this.phone = phone;
		this.source = source;
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("source", source);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/captcha.php";
	}
}
