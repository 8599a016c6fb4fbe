/*
 * Decodes, rotates and recompresses bitmaps. getByOptionsBitmap first reads only the image bounds,
 * then uses sampleSize to pick a power-of-two reduction and decodes at that size, then turns
 * camera photos upright from their EXIF data. ImageUtils and PictureUtil also call sampleSize,
 * with other limits. compressImage and ChangeDirection work on an already decoded bitmap.
 */
package com.welnorex.bangwa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for picking, cropping and listing photos.
 */
public class Graphic {
	private static final int MAX_SIDE = 1024;
	private static final int MAX_BYTES = 200 * 1024;

	/** 缩略图解码参数：半尺寸，RGB_565 */
	public static BitmapFactory.Options getByOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes every second pixel on each side, about a quarter of the memory. RGB_565 uses two
		// bytes per pixel and has no alpha.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	/**
	 * Reads the file scaled down so that no side exceeds 1024 px; a camera photo (fromCamera) is
	 * also turned upright by its EXIF orientation.
	 */
	public static Bitmap getByOptionsBitmap(String path, boolean fromCamera) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, MAX_SIDE, MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A null bitmap from an unreadable file is returned as it is.
		if (bitmap != null && fromCamera) {
			int degree = 0;
			try {
				int orientation = new ExifInterface(path).getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					degree = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					degree = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					degree = 270;
				}
			} catch (IOException e) {
				LogUtil.ErrorLog(e);
			}
			if (degree != 0) {
				bitmap = rotate(bitmap, degree);
			}
		}
		return bitmap;
	}

	/** JPEG quality is lowered until the image fits in 200 KB, then decoded again. */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down by 10 from 100 and stops at 10 even if the image is still above 200
		// KB. For example, 260 KB at quality 100 and 190 KB at 90 stops at 90.
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// If the JPEG bytes cannot be decoded, the original bitmap is returned.
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return bitmap != null ? bitmap : image;
	}

	/** 旋转图片：2 向左 90 度，3 向右 90 度 */
	public static Bitmap ChangeDirection(Bitmap bitmap, int direction) {
		if (direction == 2) {
			return rotate(bitmap, -90);
		} else if (direction == 3) {
			return rotate(bitmap, 90);
		}
		return bitmap;
	}

	/**
	 * Doubles the sample until both sides, divided by it, fit the limits. For 3000x2000 into
	 * 1024x1024, a sample of 2 still gives 1500 wide, so it becomes 4 (750x500).
	 */
	static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sample = 1;
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Creating the bitmap with a matrix sizes the result to the rotated bounds, so 90 or 270
		// degrees swaps width and height. Passing true smooths the resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
