/*
 * Keeps the parameters of InformationDetailApi and sends them to the system-info detail address.
 */
package com.welnorex.bangwa.api;

public class SystemInfoDetailApi extends InformationDetailApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/systeminfodetail.php";
	}
}
