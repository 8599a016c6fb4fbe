/*
 * Keeps the parameters of InformationListApi and sends them to the system-info list address.
 */
package com.welnorex.bangwa.api;

public class SystemInfoListApi extends InformationListApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/systeminfolist.php";
	}
}
