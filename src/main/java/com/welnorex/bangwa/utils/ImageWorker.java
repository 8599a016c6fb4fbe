/*
 * Wraps the global ImageLoader singleton with a fixed DisplayImageOptions. The nested ImageCache
 * only clears the loader's disk cache, which every ImageWorker and every other ImageLoader user
 * shares.
 */
package com.welnorex.bangwa.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads images by URL into views through universal-image-loader (BaseApplication.getImageWorker()).
 */
public class ImageWorker {
	/**
	 * Set once in the constructor and used for every loadBitmap call.
	 */
	private DisplayImageOptions options;
	private ImageCache imageCache = new ImageCache();

	public ImageWorker(DisplayImageOptions options) {
		this.options = options;
	}

	public void loadBitmap(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public static class ImageCache {
		public void clearDiskCaches() {
			ImageLoader.getInstance().clearDiskCache();
		}
	}
}
