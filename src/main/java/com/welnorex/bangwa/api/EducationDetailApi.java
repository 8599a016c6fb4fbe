/*
 * Uses the same id form as InformationDetailApi, posted to the educationdetail URL.
 */
package com.welnorex.bangwa.api;

public class EducationDetailApi extends InformationDetailApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/educationdetail.php";
	}
}
