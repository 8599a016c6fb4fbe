/*
 * Paths under external storage, computed once when the class loads: a bangwa root folder with
 * photo-cache and head-picture subfolders, each path ending in "/".
 */
package com.welnorex.bangwa.config;

import android.os.Environment;

public class AppConfig {
	/** 应用在sd卡上的根目录 */
	public static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath() + "/bangwa/";
	/** 拍照图片缓存目录 */
	public static final String SD_IMG_CACHE = SD_ROOT + "imgcache/";
	/** 头像图片目录 */
	public static final String SD_HEAD_PIC_PATH = SD_ROOT + "head/";
}
