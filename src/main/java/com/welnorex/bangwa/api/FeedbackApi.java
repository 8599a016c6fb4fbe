/*
 * Posts feedback content with a type and a user id. uid is an Integer, so without setUid the form
 * carries "uid=null", while a null content is left out.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class FeedbackApi implements BaseApi {
	private Integer uid;
	private int type; //1反馈 2建议
	private String content;

	public FeedbackApi() {
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("type", type + "");
		map.put("content", content);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/feedback.php";
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
