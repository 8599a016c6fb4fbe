/*
 * Turns cropping off whatever the isCrop extra says, so pictures come back uncropped.
 */
package com.welnorex.bangwa.activity;

/**
 * 选择照片：拍照或从相册选取，不裁剪；结果同 SelectPicActivity（"photo_path"）。
 */
public class SelectPhotoActivity extends SelectPicActivity {

	@Override
	protected boolean isCrop() {
		return false;
	}
}
