/*
 * Extends the product form of AddProductApi with extra fields and keeps the parent's URL, since
 * getUrl is not overridden here. Several getter and setter pairs read and write inherited fields
 * under other names. A caller can fill one object using either naming.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

public class AllianceBusinessProductApi extends AddProductApi {
	private String act;
	private String distr;
	private String percent;
	private String weight;
	private String unit;
	private String brand;
	private String origin_place;
	private float lat;
	private float lng;

	@Override
	public Map<String, String> getParamMap() {
		// Takes the parent's map and adds the extra keys to it, so a key put here replaces any
		// value the parent stored under the same key.
		Map<String, String> map = super.getParamMap();
		map.put("act", act);
		map.put("distr", distr);
		map.put("percent", percent);
		map.put("weight", weight);
		map.put("unit", unit);
		map.put("brand", brand);
		map.put("origin_place", origin_place);
		// Unset float coordinates go out as "0.0". String fields left null are dropped by
		// ApiClient.
		map.put("lat", lat + "");
		map.put("lng", lng + "");
		return map;
	}

	/**
	 * product_id has no field of its own; it reads and writes the inherited id.
	 */
	public int getProduct_id() {
		return id;
	}

	public void setProduct_id(int product_id) {
		this.id = product_id;
	}

	/**
	 * userid likewise maps onto the inherited uid.
	 */
	public int getUserid() {
		return uid;
	}

	public void setUserid(int userid) {
		this.uid = userid;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getSubTypeId() {
		return subTypeId;
	}

	public void setSubTypeId(int subTypeId) {
		this.subTypeId = subTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_old() {
		return price_old;
	}

	public void setPrice_old(String price_old) {
		this.price_old = price_old;
	}

	public String getInventory() {
		return inventory;
	}

	/**
	 * The int is stored as its decimal text, so setInventory(12) leaves inventory as "12",
	 * matching the String getter.
	 */
	public void setInventory(int inventory) {
		this.inventory = inventory + "";
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getDistr() {
		return distr;
	}

	public void setDistr(String distr) {
		this.distr = distr;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getOrigin_place() {
		return origin_place;
	}

	public void setOrigin_place(String origin_place) {
		this.origin_place = origin_place;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}
}
