/*
 * Collects the fields of a store application and flattens them into one form for ApiClient to
 * post. The setters fill the fields in any order, and nothing is checked until getParamMap reads
 * them. The request therefore holds exactly what the setters stored before that call.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AllianceBusinessApplyApi implements BaseApi {
	private String act;
	private int userid;
	private String storeName;
	private String contactor;
	private String cellphone;
	private String bankCard;
	private String identification;
	private String location;
	private Integer type;
	private String cell;
	private String email;
	private int entity;
	private int province;
	private int city;
	private String fax;
	private String mainProduct;
	private float lat;
	private float lng;

	@Override
	public Map<String, String> getParamMap() {
		// String fields are put in as they are, so an unset one is a null value that ApiClient
		// leaves out of the body. Numbers are joined to "" and always appear.
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		map.put("userid", userid + "");
		map.put("storeName", storeName);
		map.put("contactor", contactor);
		map.put("cellphone", cellphone);
		map.put("bankCard", bankCard);
		map.put("identification", identification);
		map.put("location", location);
		// type is an Integer, so an unset type becomes the text "null" and is posted. The int
		// fields instead default to "0".
		map.put("type", type + "");
		map.put("cell", cell);
		map.put("email", email);
		map.put("entity", entity + "");
		map.put("province", province + "");
		map.put("city", city + "");
		map.put("fax", fax);
		map.put("mainProduct", mainProduct);
		// Float concatenation uses Float.toString, so 31.5f is sent as "31.5" and an unset
		// coordinate as "0.0".
		map.put("lat", lat + "");
		map.put("lng", lng + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/alliance_apply.php";
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEntity(int entity) {
		this.entity = entity;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setMainProduct(String mainProduct) {
		this.mainProduct = mainProduct;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}
}
