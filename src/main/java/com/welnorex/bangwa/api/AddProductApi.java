/*
 * Gathers a product's data in public fields and turns it into form parameters. The same map serves
 * both getUrl, for adding, and getEditUrl, for editing, so the caller picks the target while the
 * parameters stay identical. The image map is kept apart and is not in getParamMap.
 */
package com.welnorex.bangwa.api;

import com.welnorex.bangwa.http.FileItem;

import java.util.HashMap;
import java.util.Map;

public class AddProductApi implements BaseApi {
	public int id; // ID
	public int uid; // uid
	public int typeId; // 总类型id
	public int subTypeId; // 子类型id
	public String name;
	public String itemNum; // 货号
	public String standard; // 规格
	public String packing; // 包装
	public String cartonSize; // 箱规
	public String details;
	public String title; // 商品标题
	public String quantity; // 商品数量
	public String tradePrice;
	public String price_old;
	public String price;// 价格
	public String inventory;
	public String model;
	public HashMap<String, FileItem> image = new HashMap<String, FileItem>();

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Only the four int fields are converted with + ""; every String field below is put as is,
		// so unset ones appear as null values.
		map.put("id", id + "");

		map.put("uid", uid + "");
		map.put("subTypeId", subTypeId + "");
		map.put("typeId", typeId + "");

		map.put("name", name);
		map.put("itemNum", itemNum);
		map.put("standard", standard);
		map.put("packing", packing);

		map.put("cartonSize", cartonSize);
		map.put("details", details);
		map.put("title", title);
		map.put("price", price);
		map.put("price_old", price_old);

		map.put("inventory", inventory);
		map.put("quantity", quantity);
		map.put("tradePrice", tradePrice);
		map.put("model", model);

		return map;
	}
	
	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/addproduct.php";
	}
	public String getEditUrl(){
		return "http://app.shop-server.example/api/editproduct.php";
	}
}
