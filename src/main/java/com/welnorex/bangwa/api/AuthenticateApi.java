/*
 * Posts the inherited uid, act and auth_type form to its own URL. image is not added to that form.
 */
package com.welnorex.bangwa.api;

public class AuthenticateApi extends AllianceBusinessUploadApi {
	private String image;

	@Override
	public String getUrl() {
		return "http://app.shop-server.example/api/authenticate.php";
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
