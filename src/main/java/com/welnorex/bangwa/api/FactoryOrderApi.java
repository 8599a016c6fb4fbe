/*
 * Pages through a manufacturer's orders, optionally filtered by status; setters fill the fields
 * and getParamMap reads them into text.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class FactoryOrderApi implements BaseApi {

	private int uid;// 厂家id
	private int page;// 页数
	/**
	 * Boxed: if never set it is null and getParamMap sends the text "null", while a status of 2
	 * goes out as "2".
	 */
	private Integer orderStatus;// 订单状态

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		// page is an int defaulting to 0, so an unset page is sent as "0".
		map.put("page", page + ""); // 第几页
		map.put("orderStatus", orderStatus + ""); // 订单状态

		return map;
	}

	@Override
	public String getUrl() {

		return "http://app.shop-server.example/api/factory_order.php";
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

}
