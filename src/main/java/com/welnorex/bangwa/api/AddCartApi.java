/*
 * Describes an add-to-cart request as bean fields that getParamMap turns into string form
 * parameters, paired with a fixed URL from getUrl. Callers fill the fields through the setters and
 * then read both methods. Nothing checks the values, so the order of setter calls does not matter,
 * only that they come before getParamMap.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class AddCartApi implements BaseApi{
	/**
	 * Boxed Integer ids: when left unset they are null, and the concatenation in getParamMap sends
	 * the text "null" rather than leaving the key out.
	 */
	private Integer uid;
	private Integer mid;
	private Integer pid;
	private String proPrice;
	private String price;// 价格
	/**
	 * Primitive counters and type codes default to 0, which getParamMap sends as "0" if they are
	 * never set.
	 */
	private int num;
	private int source;
	private int proType; // 商品类型
	private int table_type;
	private int buy_type;
	private String fminfo;
	private String parameter;// 颜色
	private String parameter2;// 规格
	public String getUrl() {
		return "http://app.shop-server.example/api/addcart.php";
	}
	@Override
	public Map<String, String> getParamMap() {
		// A fresh HashMap per call, so later setter calls do not change a map already returned.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid+"");
		map.put("mid", mid+"");
		map.put("pid", pid+"");
		// Every value goes through + "", so each key is always present; a null String such as
		// price becomes "null", and num = 3 becomes "3".
		map.put("proPrice", proPrice + "");
		map.put("price", price + "");
		map.put("num", num + "");
		map.put("source", source + "");
		map.put("table_type", table_type + "");
		map.put("buy_type", buy_type + "");
		map.put("fminfo", fminfo + "");
		map.put("parameter", parameter + "");
		map.put("parameter2", parameter2 + "");
		return map;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}
	public String getFminfo() {
		return fminfo;
	}
	public void setFminfo(String fminfo) {
		this.fminfo = fminfo;
	}
	public int getBuy_type() {
		return buy_type;
	}
	public void setBuy_type(int buy_type) {
		this.buy_type = buy_type;
	}
	public Integer getMid() {
		return mid;
	}
	public void setMid(Integer mid) {
		this.mid = mid;
	}
	public int getTable_type() {
		return table_type;
	}
	public void setTable_type(int table_type) {
		this.table_type = table_type;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public String getProPrice() {
		return proPrice;
	}
	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getProType() {
		return proType;
	}
	public void setProType(int proType) {
		this.proType = proType;
	}
	
}
