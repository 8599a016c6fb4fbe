/*
 * Queries a manufacturer's products by page, category, keyword, bid and table type. Fields come
 * from the six-argument constructor or the setters. getParamMap then reads them, and it handles
 * nulls differently from the getters.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class MyProductApi implements BaseApi {
    /**
     * Boxed: getPage and getTypeId report 0 for null, but getParamMap sends the text "null".
     */
    private Integer page;// 页数
    private int uid;// 厂家id
    private String subTypeId;// 商品种别
    private Integer typeId;//  一级目录
    private String keys;// 关键词
    private String bid;
	private Integer table_type;

    public MyProductApi(){
    	
    }
    
    /**
     * table_type is not among the arguments, so it stays null until setTable_type is called.
     */
    public MyProductApi(Integer page, int uid, String subTypeId, Integer typeId, String keys, String bid) {
		super();
		this.page = page;
		this.uid = uid;
		this.subTypeId = subTypeId;
		this.typeId = typeId;
		this.keys = keys;
		this.bid = bid;
	}

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + ""); // 第几页
		map.put("uid", uid + ""); // 厂家
		// subTypeId, keys and bid are put unchanged, so a null one is a null map value; page, uid,
		// typeId and table_type are concatenated instead.
		map.put("subTypeId", subTypeId); // 子类目录
		map.put("typeId", typeId +"");
		map.put("keys", keys);
		map.put("bid", bid);
		map.put("table_type", table_type+"");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/myproduct.php";
	}

	
	/**
	 * Unboxes with a null check: page null gives 0, and page 3 gives 3.
	 */
	public int getPage() {
		return page != null ? page : 0;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSubTypeId() {
		return subTypeId;
	}

	public void setSubTypeId(String subTypeId) {
		this.subTypeId = subTypeId;
	}

	public int getTypeId() {
		return typeId != null ? typeId : 0;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public Integer getTable_type() {
		return table_type;
	}

	public void setTable_type(Integer table_type) {
		this.table_type = table_type;
	}

	/**
	 * Overload of setPage(int); an int argument picks the other one, an Integer picks this one,
	 * and only this one can store null.
	 */
	public void setPage(Integer page) {
		this.page = page;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
   
}
