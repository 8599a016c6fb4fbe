/*
 * Lists businesses by subtype, keyword, page, region and table type; the public fields are filled
 * directly and getParamMap turns each into text.
 */
package com.welnorex.bangwa.api;

import java.util.HashMap;
import java.util.Map;

public class BusinessListApi implements BaseApi {
	 public Integer subTypeId;
	 public Integer page;
	 public Integer table_type;
	 public String keys;
	 public String provinceId;
	 public String cityId;
	@Override
	public Map<String, String> getParamMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Every value is concatenated, so any unset field is sent as "null"; for example, page
		// left null gives "null" and page = 2 gives "2".
		map.put("subTypeId", subTypeId+"");
		map.put("keys", keys+"");
		map.put("page", page+""); 
		map.put("provinceId", provinceId+""); 
		map.put("cityId", cityId+"");
		map.put("table_type", table_type+"");
		return map;
	}

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/businesslist.php";
	}

}
