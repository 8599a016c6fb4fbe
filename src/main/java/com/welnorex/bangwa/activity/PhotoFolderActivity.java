/*
 * Opens the multi-image picker at the folder level. It is started for result with the paths
 * already selected and a maximum count. ImageFetcherTask is given this activity as its
 * AsyncTaskAction, and postAction receives the ImageDataCenter and hands its folders to
 * PhotoFolderAdapter. The adapter can read pathsCache and imgCount through the getters. A child
 * screen's RESULT_OK is passed straight back to this screen's caller, and the child result
 * backCode ends the picker as cancelled.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.PhotoFolderAdapter;
import com.welnorex.bangwa.utils.AsyncTaskAction;
import com.welnorex.bangwa.utils.ImageDataCenter;
import com.welnorex.bangwa.utils.ImageFetcherTask;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoFolderActivity extends Activity implements AsyncTaskAction<ImageDataCenter>{

	/** Intent 中已选图片路径列表的键 */
	public static final String TAG = PhotoFolderActivity.class.getSimpleName();
	
	/**
	 * Intent key for the maximum number of images. Readers fall back to 3 when it is absent.
	 */
	public static final String TAG2 = "max_image_count_tag";
	
	protected int imgCount = 0;
	
	private PhotoFolderAdapter adapter;
	private ArrayList<String> pathsCache;
	
	public static final int backCode = 100;
	
	/**
	 * Without a count, the limit is 3 images.
	 */
	public static void startActivity_(Context context,ArrayList<String> pathList){
		startActivity_(context, pathList, 3);
	}
	
	/**
	 * The context must be an Activity, because the cast is needed to start for result. The request
	 * code is always 101.
	 */
	public static void startActivity_(Context context,ArrayList<String> pathList,int count){
		((Activity) context).startActivityForResult(new Intent(context, PhotoFolderActivity.class).putStringArrayListExtra(TAG, pathList)
				.putExtra(TAG2, count),101);
	}
	
	/**
	 * Converts the array into a list for the intent. A null array is sent as a null extra.
	 */
	public static void startActivity_(Context context,String[] pathList,int count){
		((Activity) context).startActivityForResult(new Intent(context, PhotoFolderActivity.class).putStringArrayListExtra(TAG,
				pathList == null ? null : new ArrayList<String>(Arrays.asList(pathList)))
				.putExtra(TAG2, count),101);
	}
	
	private Button btn_head_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_folder_picker_layout);
		pathsCache = getIntent().getStringArrayListExtra(TAG);
		imgCount = getIntent().getIntExtra(TAG2, 3);
		new ImageFetcherTask(this).execute();
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so any child returning RESULT_OK ends
		// this screen with the child's data intent.
		switch (resultCode) {
		case Activity.RESULT_OK:
			setResult(RESULT_OK,data);
			finish();
			break;
		case backCode:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void preAction() {
		
	}
	
	@Override
	public ImageDataCenter doInBackground() {
		return new ImageDataCenter();
	}
	
	@Override
	public void postAction(ImageDataCenter data) {
		// The list view is passed into the adapter's constructor, and this method makes no
		// setAdapter call.
		adapter = new PhotoFolderAdapter(this, (ListView) findViewById(R.id.image_folder_list_view),
				data.getAllFolder());
	}
	
	public ArrayList<String> getPathsCache() {
		return pathsCache;
	}
	
	public int getImgCount() {
		return imgCount;
	}
}
