/*
 * Request that registers or edits a user. One of four constructors fills the fields for a case,
 * setters fill the rest, and getParamMap sends all 27 fields under their own names. The phone
 * constructors carry phone, pass and captcha, while the uid constructors carry uid instead. Fields
 * left unset go out as null values or, for the Integer and Float ones, as the text "null".
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class UserInfoApi implements BaseApi {
	private String act; //add注册 edit修改
	private Integer uid;
	private Integer type; //用户类型
	private String phone;
	private String pass;
	private String captcha;
	private String contactor;
	private String enterpriseName;
	private String storeName;
	private String sex;
	private String email;
	private String telephone;
	private String cell;
	private String cellphone;
	private String fax;
	private String mainProduct;
	/**
	 * provinceId and cityId are Integer, but every argument constructor takes them as int, so
	 * after any of those constructors they hold a number.
	 */
	private Integer provinceId;
	private Integer cityId;
	private String address;
	private String location;
	private String introduction;
	private String logo;
	private Integer entity;
	private Float lat;
	private Float lng;
	private String openid; //第三方app唯一标识
	private Integer umType; //登录类型

	/**
	 * Empty constructor for building the request entirely with setters; every field starts as
	 * null.
	 */
	public UserInfoApi() {

	}

	/**
	 * Registration by phone with sex but without fax and mainProduct. uid stays null, so
	 * getParamMap sends it as "null", and the int arguments are boxed into the Integer fields.
	 */
	public UserInfoApi(String act, String phone, String pass, String captcha,
			int type, String contactor, String enterpriseName, String sex,
			String email, String telephone, int provinceId, int cityId,
			String address, String openid, int umType) {
		this.act = act;
		this.phone = phone;
		this.pass = pass;
		this.captcha = captcha;
		this.type = type;
		this.contactor = contactor;
		this.enterpriseName = enterpriseName;
		this.sex = sex;
		this.email = email;
		this.telephone = telephone;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.address = address;
		this.openid = openid;
		this.umType = umType;
	}

	/**
	 * Same as the constructor above, but it takes fax and mainProduct in place of sex, leaving sex
	 * null.
	 */
	public UserInfoApi(String act, String phone, String pass, String captcha,
			int type, String contactor, String enterpriseName, String email,
			String telephone, String fax, String mainProduct, int provinceId,
			int cityId, String address, String openid, int umType) {
		this.act = act;
		this.phone = phone;
		this.pass = pass;
		this.captcha = captcha;
		this.type = type;
		this.contactor = contactor;
		this.enterpriseName = enterpriseName;
		this.email = email;
		this.telephone = telephone;
		this.fax = fax;
		this.mainProduct = mainProduct;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.address = address;
		this.openid = openid;
		this.umType = umType;
	}

	/**
	 * Edit by uid with sex: phone, pass and captcha stay null, so those keys carry null values.
	 */
	public UserInfoApi(String act, int uid, int type, String contactor,
			String enterpriseName, String sex, String email, String telephone,
			int provinceId, int cityId, String address, String openid,
			int umType) {
		this.act = act;
		this.uid = uid;
		this.type = type;
		this.contactor = contactor;
		this.enterpriseName = enterpriseName;
		this.sex = sex;
		this.email = email;
		this.telephone = telephone;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.address = address;
		this.openid = openid;
		this.umType = umType;
	}

	/**
	 * Edit by uid with fax and mainProduct instead of sex; like the other uid form, it leaves
	 * phone, pass and captcha null.
	 */
	public UserInfoApi(String act, int uid, int type, String contactor,
			String enterpriseName, String email, String telephone, String fax,
			String mainProduct, int provinceId, int cityId, String address,
			String openid, int umType) {
		this.act = act;
		this.uid = uid;
		this.type = type;
		this.contactor = contactor;
		this.enterpriseName = enterpriseName;
		this.email = email;
		this.telephone = telephone;
		this.fax = fax;
		this.mainProduct = mainProduct;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.address = address;
		this.openid = openid;
		this.umType = umType;
	}

	@Override
	public Map<String, String> getParamMap() {
		// A new map is built on each call, with one key per field even when that field is unset;
		// no key is ever dropped.
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", act);
		// Joining with "" turns an unset Integer into "null" and a set one into decimal text; for
		// example, uid 17 becomes "17".
		map.put("uid", uid + "");
		map.put("type", type + "");
		map.put("phone", phone);
		map.put("pass", pass);
		map.put("captcha", captcha);
		map.put("contactor", contactor);
		map.put("enterpriseName", enterpriseName);
		map.put("storeName", storeName);
		map.put("sex", sex);
		map.put("email", email);
		map.put("telephone", telephone);
		map.put("cell", cell);
		map.put("cellphone", cellphone);
		map.put("fax", fax);
		map.put("mainProduct", mainProduct);
		map.put("provinceId", provinceId + "");
		map.put("cityId", cityId + "");
		map.put("address", address);
		map.put("location", location);
		map.put("introduction", introduction);
		map.put("logo", logo);
		map.put("entity", entity + "");
		// Float values print in Java's float form, so setLat(31.5f) sends "31.5", and an unset lat
		// sends "null".
		map.put("lat", lat + "");
		map.put("lng", lng + "");
		map.put("openid", openid);
		map.put("umType", umType + "");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/user_info.php";
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * enterpriseName, telephone and address have no setters, so they can only be set through the
	 * constructors.
	 */
	public void setAct(String act) {
		this.act = act;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setMainProduct(String mainProduct) {
		this.mainProduct = mainProduct;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setEntity(Integer entity) {
		this.entity = entity;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	public void setLng(Float lng) {
		this.lng = lng;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setUmType(Integer umType) {
		this.umType = umType;
	}
}
