/*
 * Scans a barcode from camera pictures and returns its text to the caller under "barcode" with
 * RESULT_OK. The scan runnable is posted on resume and removed on pause, and it posts itself again
 * every 500 ms until a picture decodes, then finishes the screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.welnorex.bangwa.R;

import standin.Camera;

/**
 * 扫描二维码：取相机画面并识别，识别到的文字以 "barcode" 返回
 */
public class CaptureActivity extends Activity {
	private TextView tv_scan_tip;
	private Handler handler = new Handler();

	private Runnable scan = new Runnable() {
		@Override
		public void run() {
			Bitmap picture = Camera.takePicture();
			// A null picture retries without a message; a picture with no code updates the tip
			// before retrying.
			String barcode = picture == null ? null : decode(picture);
			if (barcode == null) {
				if (picture != null) {
					tv_scan_tip.setText("未识别到二维码，请对准后重试");
				}
				handler.postDelayed(this, 500);
				return;
			}
			Intent data = new Intent();
			data.putExtra("barcode", barcode);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		tv_scan_tip = (TextView) findViewById(R.id.tv_scan_tip);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scan);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the runnable stops the retry loop while the screen is not shown.
		handler.removeCallbacks(scan);
	}

	/**
	 * Copies the bitmap's ARGB pixels into ZXing's RGBLuminanceSource, binarizes them and lets
	 * MultiFormatReader try its formats; a picture with no code returns null instead of throwing.
	 */
	private String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
