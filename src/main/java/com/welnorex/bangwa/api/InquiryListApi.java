/*
 * Pages through inquiries for a user with a display value. uid and page are Integers and post
 * "null" if unset, while a null display is omitted.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class InquiryListApi implements BaseApi {
	private Integer uid;
	private String display;
	private Integer page;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("display", display);
		map.put("page", page + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/inquirylist.php";
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setPage(Integer page) {
		this.page = page;
	}
}
