/*
 * Reuses the parameters of AddfavoritesApi and only sends them to the searchfavorite address.
 */
package com.welnorex.bangwa.api;

public class SearchFavoriteApi extends AddfavoritesApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/searchfavorite.php";
	}
}
