/*
 * Sends the same page parameter as PromotionsApi, but to the flash-sale address.
 */
package com.welnorex.bangwa.api;

/*
 * 秒杀商品
 */
public class PromotionsSnapApi extends PromotionsApi {

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/promotions_snap.php";
	}
}
