/*
 * Reuses the page-only form of InformationListApi against the exhibitionlist URL.
 */
package com.welnorex.bangwa.api;

public class ExhibitionListApi extends InformationListApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/exhibitionlist.php";
	}
}
