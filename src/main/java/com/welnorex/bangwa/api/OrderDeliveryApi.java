/*
 * Request for the order-delivery endpoint: the caller sets uid, orderNunmber, express_type,
 * express_number and type, and getParamMap copies them into a new map under the same names on each
 * call.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

// 订单发货
public class OrderDeliveryApi implements BaseApi {
	private int uid;
	private String orderNunmber;
	private String express_type;
	private String express_number;
	private int type;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		// The key is spelled exactly as the field, orderNunmber, so changing the spelling changes
		// the field name the request carries.
		map.put("orderNunmber", orderNunmber);
		map.put("express_type", express_type);
		map.put("express_number", express_number);
		map.put("type", type + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/order_delivery.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setOrderNunmber(String orderNunmber) {
		this.orderNunmber = orderNunmber;
	}

	public void setExpress_type(String express_type) {
		this.express_type = express_type;
	}

	public void setExpress_number(String express_number) {
		this.express_number = express_number;
	}

	public void setType(int type) {
		this.type = type;
	}
}
