package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.ToastUtils;

/**
 * Stand-in for the map screen where the user touched the spot of an address (the map is a
 * renderer and its geocoding an outside service, neither to be had here). It answers with the
 * place where such a map opens: the user's place as the app last located it (LocationUtils),
 * as "lat"/"lng" in millionths of a degree. With no known place it closes with RESULT_CANCELED.
 */
public class GetLatLngByTouch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lat = LocationUtils.getLat(), lng = LocationUtils.getLng();
		if (lat != null && lng != null) {
			Intent data = new Intent();
			data.putExtra("lat", (int) (Double.parseDouble(lat) * 1e6));
			data.putExtra("lng", (int) (Double.parseDouble(lng) * 1e6));
			setResult(RESULT_OK, data);
		} else {
			ToastUtils.showShortToast(this, "未找到该地址");
		}
		finish();
	}
}
