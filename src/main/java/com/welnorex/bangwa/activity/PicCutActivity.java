/*
 * Produces a cropped avatar from the camera or the album. The TAG extra picks the source: 100, the
 * default, captures to BIG_PIC_PATH, and 101 opens the album picker. The returned picture is
 * loaded, compressed and shown in PictureCutView, where it can be rotated left or right.
 * Confirming saves the crop to SMALL_PIC_PATH and returns that path, with type 0, inside the
 * launching intent with RESULT_OK. onDestroy removes the captured file and recycles both bitmaps.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.config.AppConfig;
import com.welnorex.bangwa.exception.FailGetImageException;
import com.welnorex.bangwa.utils.Graphic;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.widget.PictureCutView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片裁剪逻辑
 *         <p>
 */
public class PicCutActivity extends Activity implements View.OnClickListener {

	/** Intent 中来源标识的键：100 拍照，101 相册 */
	public static final String TAG = PicCutActivity.class.getSimpleName();
	/** 小图头像存储路径 */
	public static final String SMALL_PIC_PATH = AppConfig.SD_HEAD_PIC_PATH + "small_avatar.jpg";
	/** 原图路径 */
	public static final String BIG_PIC_PATH = AppConfig.SD_HEAD_PIC_PATH + "big_avatar.jpg";

	/** 返回数据中，图片路径标识 */
	public static final String KEY_PHOTO_PATH = "photo_path";
	/** 返回数据中，图片类型标识 */
	public static final String KEY_PHOTO_TYPE = "type";
	/** 旋转左边 */
	private Button btnTurnLeft;
	/** 旋转右边 */
	private Button btnTurnRight;
	/** 大图Bitmap */
	private Bitmap bigBitmap;
	/** 小图Bitmap */
	private Bitmap smallBitmap;
	/** 自定义图片裁剪的view控件 */
	private PictureCutView cutView;

	private TextView txt_head_right, txt_head_title;

	/**
	 * The launching intent is reused as the result, so the caller gets back its own extras plus
	 * the photo path and type.
	 */
	private Intent lastIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_cut);
		lastIntent = this.getIntent();
		cutView = (PictureCutView) findViewById(R.id.cut_view);
		btnTurnLeft = (Button) findViewById(R.id.btn_turn_left);
		btnTurnRight = (Button) findViewById(R.id.btn_turn_right);
		btnTurnLeft.setOnClickListener(this);
		btnTurnRight.setOnClickListener(this);

		txt_head_title = (TextView)findViewById(R.id.txt_head_title);
		txt_head_title.setText("选择图片");
		txt_head_right = (TextView)findViewById(R.id.txt_head_right);
		txt_head_right.setText("确认");
		txt_head_right.setOnClickListener(this);

		// The directory must exist before the camera is told to write BIG_PIC_PATH into it.
		File mUserAvatarPath = new File(AppConfig.SD_HEAD_PIC_PATH);
		if (!mUserAvatarPath.exists()) {
			mUserAvatarPath.mkdirs();
		}

		// A missing extra reads as 100 and opens the camera. Any value other than 100 or 101
		// starts nothing and leaves an empty crop view.
		if (this.getIntent().getIntExtra(TAG, 100) == 100) {
			Intent intentFromPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BIG_PIC_PATH)));
			startActivityForResult(intentFromPic, 100);
		} else if (this.getIntent().getIntExtra(TAG, 100) == 101) {
			Intent getImageByalbum = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(getImageByalbum, 101);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Switches on requestCode. A camera result is judged by the file it should have
			// written, not by resultCode.
			switch (requestCode) {
			case 100:
				File f = new File(BIG_PIC_PATH);
				// A missing or zero-length file means nothing was captured, so the screen finishes
				// without a picture.
				if (f.exists() && f.length() > 0) {
					String mBigPicPath = BIG_PIC_PATH;
					bigBitmap = Graphic.getByOptionsBitmap(mBigPicPath, true);
					bigBitmap = Graphic.compressImage(bigBitmap);
					cutView.setImageBitmap(bigBitmap);
					break;
				} else {
					finish();
					break;
				}
			case 101:
				// Null data from the picker means no image came back, so the screen finishes.
				if (data != null) {

					Uri uri = data.getData();
					// A missing uri or cursor becomes FailGetImageException, which the catch below
					// reports with a toast before finishing.
					if (uri == null) {
						throw new FailGetImageException();
					}

					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor == null) {
						throw new FailGetImageException();
					}
					cursor.moveToFirst();
					// The file path is read from the DATA column of the first row returned for the
					// picked uri.
					String albumPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();

					bigBitmap = Graphic.getByOptionsBitmap(albumPath, false);
					bigBitmap = Graphic.compressImage(bigBitmap);
					cutView.setImageBitmap(bigBitmap);

				} else {
					finish();
				}
				break;
			// Any unexpected request code also closes the screen.
			default:
				finish();
				break;
			}

		} catch (FailGetImageException e) {
			ToastUtils.showToast(PicCutActivity.this, getString(R.string.text_fail_get_image));
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清空图片占用的空间
		File file = new File(BIG_PIC_PATH);
		if (file.exists()) {
			file.delete();
		}
		if (smallBitmap != null) {
			smallBitmap.recycle();
			smallBitmap = null;
		}
		if (bigBitmap != null) {
			bigBitmap.recycle();
			bigBitmap = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_turn_left:
			turnBitmap(2);
			break;
		case R.id.btn_turn_right:
			turnBitmap(3);
			break;
		case R.id.txt_head_right:
			try {
				// The crop is made with SMALL_PIC_PATH as its target.
				smallBitmap = cutView.cutImageBitmap(SMALL_PIC_PATH);
				if (smallBitmap != null) {
					lastIntent.putExtra(KEY_PHOTO_TYPE, 0);
					lastIntent.putExtra(KEY_PHOTO_PATH, SMALL_PIC_PATH);
					setResult(RESULT_OK, lastIntent);
					finish();

				} else {
					// A null crop is turned into FileNotFoundException so it shares the toast
					// path. The screen stays open for another attempt.
					throw new FileNotFoundException();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtils.showToast(this, "请正确裁剪大小适中的图片，或检查sd卡是否可用。");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 旋转图片
	 * 
	 * @param direction 2:左 3：右
	 */
	private void turnBitmap(int direction) {
		// Rotation works only after a picture has loaded. The rotated bitmap replaces bigBitmap
		// and is shown again.
		if (cutView != null) {
			if (bigBitmap != null) {
				bigBitmap = Graphic.ChangeDirection(bigBitmap, direction);
				cutView.setImageBitmap(bigBitmap);
			}
		}
	}

}
