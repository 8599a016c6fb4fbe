/*
 * Request for a paged procurement product list with sorting and search keys: setters fill the
 * fields, and getParamMap copies them into a new map.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ProcurementProductListApi implements BaseApi {
	private Integer page;
	private Integer sorting;
	private String keys;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// page and sorting are Integer, so an unset one is sent as "null"; keys is put as it is
		// and may be null.
		map.put("page", page + "");
		map.put("sorting", sorting + "");
		map.put("keys", keys);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/procurementproductlist.php";
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}
}
