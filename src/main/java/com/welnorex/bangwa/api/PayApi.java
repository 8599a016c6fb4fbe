/*
 * Reports an order payment (user, order number, amount and method) to a fixed URL; setters fill
 * the values and getParamMap turns them into text.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class PayApi implements BaseApi {
	private int uid; //用户ID
	private String OrderNumber; //订单号
	private float paymoney; // 支付金额
	private int payMethod; // 支付方式
	
	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();	
		map.put("uid", uid+"");
		map.put("OrderNumber", OrderNumber+"");
		// The float goes through Float.toString, so 19.9f becomes "19.9" and 20f becomes "20.0".
		map.put("paymoney", paymoney+"");
		map.put("payMethod", payMethod+"");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/paidorder.php";
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		// No this. prefix is needed because the field OrderNumber differs in case from the
		// parameter orderNumber.
		OrderNumber = orderNumber;
	}

	public float getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(float paymoney) {
		this.paymoney = paymoney;
	}

}
