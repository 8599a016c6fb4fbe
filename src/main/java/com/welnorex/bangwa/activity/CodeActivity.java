/*
 * Draws a 300 by 300 QR code of the app's home address and shows it. Each cell of the ZXing bit
 * matrix becomes one black or white pixel; an encoding failure is only logged, and no image is
 * set.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.utils.LogUtil;

/**
 * 二维码：扫一扫打开应用主页
 */
public class CodeActivity extends Activity {
	private static final String URL = "http://app.shop.example/";
	private ImageView iv_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_activity);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300);
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
			// The bitmap takes the matrix's own size, so x and y address matrix and bitmap alike.
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			iv_code.setImageBitmap(bitmap);
		} catch (WriterException e) {
			LogUtil.ErrorLog(e);
		}
	}
}
