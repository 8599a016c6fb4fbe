/*
 * Posts uid, act, id and num to the editcart URL. The three ints are always sent, as "0" when
 * unset, while act is passed through as given and dropped if null.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 购物车修改数量、删除
public class EditCartApi implements BaseApi {
	private int uid;
	private String act;
	private int id;
	private int num;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("act", act);
		map.put("id", id + "");
		map.put("num", num + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/editcart.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
