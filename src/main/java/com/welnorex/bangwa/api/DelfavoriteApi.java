/*
 * Uses the same form as AddfavoritesApi but posts it to the delfavorite URL.
 */
package com.welnorex.bangwa.api;

public class DelfavoriteApi extends AddfavoritesApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/delfavorite.php";
	}
}
