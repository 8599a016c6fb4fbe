/*
 * Builds the parameters for submitting an order: shipping cost, buy type, user, address, cart ids,
 * shop, payment method and note. getParamMap reads the fields as set through the setters and
 * returns a new map each time, and getUrl gives the fixed target.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 提交订单
public class AddOrderApi implements BaseApi {
	private int freights; // 邮费
	private String mid;
	private int buy_type; // 购买方式
	private int uid; // 用户ID
	private int addId; // 用户地址
	/**
	 * Held as a String, so its text format is whatever the caller builds; a null value is sent as
	 * "null".
	 */
	private String cid; // 购物车的ID
	private int shopId; // 店铺id
	/**
	 * Boxed, so an unset payment method is null and getParamMap sends the text "null" for it.
	 */
	private Integer payMethod;  // 支付方式
	private String remark;   // 留言
	@Override
	public String getUrl() {

		return "http://app.shop-server.example/api/addorder.php";
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("freights", freights + "");
		map.put("mid", mid + "");
		map.put("buy_type", buy_type + "");
		map.put("addId", addId + "");
		map.put("cid", cid + "");
		map.put("shopId", shopId + "");
		map.put("payMethod", payMethod + "");
		// Unlike the other keys, remark is not concatenated, so a null remark stays a null map
		// value.
		map.put("remark", remark);

		return map;
	}

	public int getFreights() {
		return freights;
	}

	public void setFreights(int freights) {
		this.freights = freights;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getBuy_type() {
		return buy_type;
	}

	public void setBuy_type(int buy_type) {
		this.buy_type = buy_type;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAddId() {
		return addId;
	}

	public void setAddId(int addId) {
		this.addId = addId;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public Integer getPayMethod() {
		return payMethod;
	}
	
	public void setPayMethod(Integer payMethod) {
		this.payMethod = payMethod;
	}

	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
