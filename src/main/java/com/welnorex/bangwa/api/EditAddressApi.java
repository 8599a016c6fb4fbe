package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 编辑地址
public class EditAddressApi implements BaseApi {
	private String act;
	private int id;
	private int uid;
	private String name;
	private String tel;
	private String province;
	private String city;
	private String area;
	private String address;
	private String postcode;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		map.put("id", id + "");
		map.put("uid", uid + "");
		map.put("name", name);
		map.put("tel", tel);
		map.put("province", province);
		map.put("city", city);
		map.put("area", area);
		map.put("address", address);
		map.put("postcode", postcode);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/address.php";
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
