/*
 * Shows one album's images in a grid and lets the user toggle selections. buffList holds every
 * selected path and starts with the paths passed in from other albums, so the count label "添加(n)"
 * covers all of them. Confirming returns buffList under "image_fetch_tag" with RESULT_OK. The
 * preview opens ImageViewer on the adapter's selected list, and its result merges selection
 * changes back in. COMPLETE_RESULT_CODE also returns at once. isShowCacel shows the clear button
 * and enables the preview only while some image of this album is selected.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.PhotoListAdapter;
import com.welnorex.bangwa.model.BigImgEntity;
import com.welnorex.bangwa.model.Image;
import com.welnorex.bangwa.utils.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表activity类
 *         <p>
 */
public class PickPhotoActivity extends Activity implements View.OnClickListener, OnSelectListener {

	/** Intent 中相册图片列表的键 */
	public static final String TAG = "folder_element_list";
	
	/**
	 * Intent key for the paths already selected before this album opened.
	 */
	public static final String TAG2 = "selected_list_tag";
	
	/**
	 * Intent key ImageViewer uses to return the images with their selected flags.
	 */
	public static final String TAG3 = "view_detail_callback_tag";
	
	public static final String TAG4 = "max_image_count_tag";

	/** list内容 */
	private ArrayList<Image> list = new ArrayList<Image>();

	/** imageViewer intent requestCode */
	public static final int DETAIL_REQUEST_CODE = 100;
	
	/**
	 * Serves both as this screen's request code and as the viewer's "keep browsing" result code.
	 */
	public static final int CALLBACK_RESULT_CODE = 101;
	
	/**
	 * Viewer result meaning the user finished from the preview. The merged selection is returned
	 * immediately.
	 */
	public static final int COMPLETE_RESULT_CODE = 102;
	
	protected int imgCount = 0;

	private TextView confirm,preview,rightText;

	private PhotoListAdapter adapter;

	private ArrayList<String> buffList = new ArrayList<String>();

	/**
	 * Without a count, the limit is 3 images.
	 */
	public static void startActivity_(Context context, ArrayList<Image> elementList,
			ArrayList<String> pathList) {
		startActivity_(context, elementList, pathList, 3);
	}
	
	public static void startActivity_(Context context, ArrayList<Image> elementList,
			ArrayList<String> pathList,int count) {
		((Activity) context).startActivityForResult(new Intent(context, PickPhotoActivity.class)
				.putParcelableArrayListExtra(TAG, elementList).putStringArrayListExtra(TAG2, pathList)
				.putExtra(TAG4, count), CALLBACK_RESULT_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		confirm = (TextView) findViewById(R.id.image_right_text_view_id);
		preview = (TextView) findViewById(R.id.image_left_text_view_id);
		rightText = (TextView) findViewById(R.id.btn_head_right);
		confirm.setOnClickListener(this);
		preview.setOnClickListener(this);
		rightText.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.photo_album_grid_view);
		list = getIntent().getParcelableArrayListExtra(TAG);
		imgCount = getIntent().getIntExtra(TAG4, 3);
		adapter = new PhotoListAdapter(this, gridView, list, this);
		// The label starts from the incoming selection; with two paths already chosen it reads
		// "添加(2)".
		buffList.addAll(getIntent().getStringArrayListExtra(TAG2));
		confirm.setText(String.format("添加(%d)", buffList.size()));
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		isShowCacel();
	}

	/***
	 * Activity.onStart块
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The title is taken from the first image's bucket name. An empty or missing list leaves
		// the title unchanged.
		if (list != null && list.size() > 0) {
			((TextView) findViewById(R.id.txt_head_title)).setText(list.get(0).getBucketDisplayName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		buffList.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right:
			List<BigImgEntity> dataList = adapter.getDataList();
			buffList.removeAll(dataList);
			// Removes the path of each adapter entry, so only this album's selections are cleared
			// and other albums' paths stay in buffList.
			for (BigImgEntity item : adapter.getDataList()) {
				buffList.remove(item.getData());
			}
			adapter.notifyDataSetChanged();
			confirm.setText(String.format("添加(%d)", buffList.size()));
			rightText.setVisibility(View.INVISIBLE);
			preview.setEnabled(false);
			break;
		case R.id.image_left_text_view_id:
			// The viewer opens at index 0 of the currently selected images.
			ImageViewer.startActivity_(this, 0, adapter.getSelList(), DETAIL_REQUEST_CODE);
			break;
		case R.id.image_right_text_view_id:
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_fetch_tag", buffList));
			finish();
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DETAIL_REQUEST_CODE:
			switch (resultCode) {
			case CALLBACK_RESULT_CODE:
			case COMPLETE_RESULT_CODE:
				// Merges the viewer's choices: unselected paths are removed and selected ones are
				// added once. For example, buffList [a] with a unselected and b selected becomes
				// [b].
				List<BigImgEntity> detailPath = data.getParcelableArrayListExtra(TAG3);
				if (detailPath != null) {
					for (BigImgEntity image : detailPath) {
						String path = image.getData();
						if (!image.isSelected()) {
							buffList.remove(path);
						} else {
							if (!buffList.contains(path)) {
								buffList.add(path);
							}
						}
					}
					if (resultCode == COMPLETE_RESULT_CODE) {
						setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_fetch_tag", buffList));
						finish();
					} else {
						confirm.setText(String.format("添加(%d)", buffList.size()));
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSelectAction(String path) {
		// Toggles the path. No maximum is checked here; imgCount is exposed through getImgCount.
		if (buffList.contains(path)) {
			buffList.remove(path);
		} else {
			buffList.add(path);
		}
		confirm.setText(String.format("添加(%d)", buffList.size()));
		isShowCacel();
	}

	public List<String> getBuffList() {
		return buffList;
	}

	public int getImgCount() {
		return imgCount;
	}
	
	/**
	 * Scans only this album's images. The clear button and the preview switch off once none of
	 * them remain in buffList.
	 */
	private void isShowCacel(){
		boolean isContent = false;
		for (Image image : list) {
			if (buffList.contains(image.getData())) {
				isContent = true;
				break;
			}
		}
		rightText.setVisibility(isContent?View.VISIBLE:View.INVISIBLE);
		preview.setEnabled(isContent);
	}
}
