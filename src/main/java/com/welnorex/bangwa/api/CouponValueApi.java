/*
 * Posts a uid and a coupon card number. The number is a String, so if it was never set ApiClient
 * sends only uid.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 红包面值
public class CouponValueApi implements BaseApi {
	private int uid;
	private String coupon_card_number;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("coupon_card_number", coupon_card_number);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/coupon_value.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setCoupon_card_number(String coupon_card_number) {
		this.coupon_card_number = coupon_card_number;
	}
}
