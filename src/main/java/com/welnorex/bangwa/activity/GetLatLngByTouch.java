package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.util.List;

/**
 * Stand-in for the map screen where the user touched the spot of an address (the map is a
 * renderer and its geocoding an outside service, neither to be had here). It asks the platform's
 * Geocoder for the address it is handed ("city" + "geoCodeKey") and returns the first match as
 * "lat"/"lng" in millionths of a degree; without a match it closes with RESULT_CANCELED.
 */
public class GetLatLngByTouch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String city = getIntent().getStringExtra("city");
		String key = getIntent().getStringExtra("geoCodeKey");
		String where = (city == null ? "" : city) + (key == null ? "" : key);
		try {
			List<Address> found = new Geocoder(this).getFromLocationName(where, 1);
			if (found != null && !found.isEmpty()) {
				Intent data = new Intent();
				data.putExtra("lat", (int) (found.get(0).getLatitude() * 1e6));
				data.putExtra("lng", (int) (found.get(0).getLongitude() * 1e6));
				setResult(RESULT_OK, data);
			} else {
				ToastUtils.showShortToast(this, "未找到该地址");
			}
		} catch (Exception e) {
			LogUtil.ErrorLog(e);
		}
		finish();
	}
}
