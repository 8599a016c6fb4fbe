package com.welnorex.bangwa.api;

public class MyPartnerApi extends MyDistributorApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/myPartner.php";
	}
}
