/*
 * Fetches product categories from a fixed URL; getParamMap returns null, not an empty map.
 */
package com.welnorex.bangwa.api;

import java.util.Map;

public class ProductCategoryApi implements BaseApi{

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/product_category.php";
	}
	@Override
	public Map<String, String> getParamMap() {
		return null;
	}
}
