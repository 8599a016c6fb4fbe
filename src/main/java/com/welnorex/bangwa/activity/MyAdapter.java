/*
 * An authorization page adapter for ShareSDK that hides the ShareSDK logo when created.
 */
package com.welnorex.bangwa.activity;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {

	public void onCreate() {
		hideShareSDKLogo();
	}
	
}
