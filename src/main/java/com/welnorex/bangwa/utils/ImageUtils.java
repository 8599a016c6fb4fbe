/*
 * Two static helpers. One hands a URL to the shared ImageLoader with the application's default
 * display options. The other decodes a local file, reduced by a power of two to fit 480x800.
 */
package com.welnorex.bangwa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnorex.bangwa.base.BaseApplication;

public class ImageUtils {

	/** 按网址加载图片到控件 */
	public static void loadImage(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.getInstance().getDefLoaderOp());
	}

	/** 按比例缩小读取本地图片，宽高不超过 480x800 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This is the bounds-only pass; the sample size is chosen from outWidth and outHeight
		// before the real decode.
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = Graphic.sampleSize(opts, 480, 800);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, opts);
	}
}
