/*
 * Decodes a local image reduced by a power of two so it fits within 480 by 800. It uses a
 * bounds-only pass and Graphic.sampleSize, the same steps as ImageUtils.getimage.
 */
package com.welnorex.bangwa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtil {

	/** 读取本地图片的缩略图，宽高不超过 480x800 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = Graphic.sampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
