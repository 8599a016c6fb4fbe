/*
 * Shows one return photo in a single ImageView, taken from whichever of the photocheck1,
 * photocheck2 or photocheck3 extras the caller set.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.utils.StringUtils;

/**
 * 退换货查看页面
 *  
 *
 *
 */
public class SalesReturnCheckActivity extends Activity{

	private String photo1;
	private String photo2;
	private String photo3;
	private ImageView photo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		photo1 = getIntent().getExtras().getString("photocheck1");
		photo2 = getIntent().getExtras().getString("photocheck2");  
		photo3 = getIntent().getExtras().getString("photocheck3");
		photo = (ImageView)findViewById(R.id.photo);
		initAdd();
	}
	/**
	 * 放大查看图片
	 * 
	 */
	private void initAdd(){
		// Keys are tried in order 1, 2, 3, and only the first non-empty one is loaded; if none is
		// set the view stays blank.
		if(!StringUtils.isEmpty(photo1)){
			BaseApplication.getInstance().getImageWorker().loadBitmap(photo1, photo);
			}else if(!StringUtils.isEmpty(photo2)){
			BaseApplication.getInstance().getImageWorker().loadBitmap(photo2, photo);
			}else if(!StringUtils.isEmpty(photo3)){
			BaseApplication.getInstance().getImageWorker().loadBitmap(photo3, photo);
		}
	}

}
