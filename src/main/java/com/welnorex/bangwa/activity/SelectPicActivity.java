package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.config.AppConfig;
import com.welnorex.bangwa.utils.DateUtil;
import com.welnorex.bangwa.window.UpImgWindow;
import com.welnorex.bangwa.window.UpImgWindow2;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：拍照或从相册选取。By default the picture is cropped (UpImgWindow opens
 * PicCutActivity); with the extra "isCrop" false it is handed back as taken or picked. The
 * caller gets RESULT_OK with the picture's path under "photo_path"; cancel closes this screen.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	public static final String KEY_PHOTO_PATH = "photo_path";
	private UpImgWindow window;
	private String camPhotoPath;
	/** Set once a picture is being taken or picked, so closing the window doesn't close this screen. */
	private boolean picking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			camPhotoPath = savedInstanceState.getString("camPhotoPath");
		}
		window = isCrop() ? new UpImgWindow(this) : new UpImgWindow2(this, this);
		window.setOnDismissListener(this);
		// The window needs the screen's window to be attached first.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				window.showAtTop(SelectPicActivity.this);
			}
		});
	}

	protected boolean isCrop() {
		return getIntent().getBooleanExtra("isCrop", true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camPhotoPath", camPhotoPath);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		picking = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onDismiss() {
		if (!picking) {
			finish();
		}
	}

	/** The two upper buttons of the window when the picture isn't cropped. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_up_id:
			File file = new File(AppConfig.SD_IMG_CACHE);
			if (!file.exists())
				file.mkdirs();
			camPhotoPath = AppConfig.SD_IMG_CACHE.concat("select_pic").concat("_")
					.concat(DateUtil.nowDate()).concat(".jpg");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPhotoPath))), 100);
			window.dismiss();
			break;
		case R.id.text_view_mid_id:
			PhotoFolderActivity.startActivity_(this, new ArrayList<String>(), 1);
			window.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// PicCutActivity's answer already holds "photo_path".
				setResult(RESULT_OK, data);
				break;
			case 100:
				if (new File(camPhotoPath).exists()) {
					setResult(RESULT_OK, new Intent().putExtra(KEY_PHOTO_PATH, camPhotoPath));
				}
				break;
			case 101:
				ArrayList<String> paths = data.getStringArrayListExtra("image_fetch_tag");
				if (paths != null && !paths.isEmpty()) {
					setResult(RESULT_OK, new Intent().putExtra(KEY_PHOTO_PATH, paths.get(0)));
				}
				break;
			}
		}
		finish();
	}
}
