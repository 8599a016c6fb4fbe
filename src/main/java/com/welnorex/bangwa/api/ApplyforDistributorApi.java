/*
 * Gathers contact details together with uid and type into the form for the applyforDistributor
 * URL, which ApiClient then posts.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class ApplyforDistributorApi implements BaseApi {
	private int uid;
	private int type;
	private String contactor;
	private String identification;
	private String cellphone;
	private String email;
	private String minfo;

	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// uid and type are ints and always appear, as "0" if unset. The five String fields appear
		// only when set, since ApiClient drops null values.
		map.put("uid", uid + "");
		map.put("type", type + "");
		map.put("contactor", contactor);
		map.put("identification", identification);
		map.put("cellphone", cellphone);
		map.put("email", email);
		map.put("minfo", minfo);
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/applyforDistributor.php";
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMinfo(String minfo) {
		this.minfo = minfo;
	}
}
