/*
 * Request for the product list with paging, search keys, sorting and filters by table_type,
 * typeId, subTypeId, cycle, brandid, factory_id and position. Setters fill any subset of these,
 * and getParamMap sends all eleven fields on every call.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

/*
 * 商品列表
 */
public class ProductApi implements BaseApi {
	private Integer page;
	private String keys;
	private Integer sorting;
	private Integer table_type;
	private Integer subTypeId;
	private Integer typeId;
	private Integer cycle;
	private Integer brandid;
	private String factory_id;
	private String lat;
	private String lng;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/productlist.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Integer fields that were never set reach the map as the text "null", while the String
		// fields keys, factory_id, lat and lng stay null values. For example, calling only
		// setPage(2) gives page "2" and sorting "null".
		map.put("page", page + "");
		map.put("keys", keys);
		map.put("sorting", sorting + "");
		map.put("table_type", table_type + "");
		map.put("subTypeId", subTypeId + "");
		map.put("typeId", typeId + "");
		map.put("cycle", cycle + "");
		map.put("brandid", brandid + "");
		map.put("factory_id", factory_id);
		map.put("lat", lat);
		map.put("lng", lng);
		return map;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	public void setTable_type(Integer table_type) {
		this.table_type = table_type;
	}

	public void setSubTypeId(Integer subTypeId) {
		this.subTypeId = subTypeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public void setCycle(Integer cycle) {
		this.cycle = cycle;
	}

	public void setBrandid(Integer brandid) {
		this.brandid = brandid;
	}

	public void setFactory_id(String factory_id) {
		this.factory_id = factory_id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
