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
		Map<String, String> aa = new HashMap<String, String>();
		aa.put("id", id + "");

		aa.put("uid", uid + "");
		aa.put("subTypeId", subTypeId + "");
		aa.put("typeId", typeId + "");

		aa.put("name", name);
		aa.put("itemNum", itemNum);
		aa.put("standard", standard);
		aa.put("packing", packing);

		aa.put("cartonSize", cartonSize);
		aa.put("details", details);
		aa.put("title", title);
		aa.put("price", price);
		aa.put("price_old", price_old);

		aa.put("inventory", inventory);
		aa.put("quantity", quantity);
		aa.put("tradePrice", tradePrice);
		aa.put("model", model);

		return aa;
	}
	
	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/addproduct.php";
	}
	public String getEditUrl(){
		return "http://app.shop-server.example/api/editproduct.php";
	}
}
