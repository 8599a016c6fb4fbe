/*
 * Shows an image read from the server's cert field for the logged-in user, and lets the user pick
 * a replacement picture and upload it. On creation it fetches the current image with the same
 * request object that the upload later reuses, and loads it into the zoomable view. Picking goes
 * through SelectPicActivity, which returns a file path. The upload button then posts message 1 to
 * the handler, which disables the buttons and runs the upload on a new thread. UploadUtil reports
 * size, progress and completion through the three listener callbacks, which become handler
 * messages 4, 5 and 2 so the views change on the main thread.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.AllianceBusinessUploadApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.model.AllianceBusinessUploadModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

import uk.co.senab.photoview.PhotoView;

/**
 * 加盟商 上传营业执照
 */
public class AllianceBusinessUploadActivity extends Activity implements View.OnClickListener,UploadUtil.OnUploadProcessListener{
	
	private ImageButton imbtn_head_left,btn_head_right_default,btn_head_right_update;
	private ProgressBar progressBar;
	public static final String TITLE = "title";
	public static final String IMG = "img";
	/**
	 * Static, so the chosen path is shared by every instance of this screen and is kept after it
	 * finishes; the upload click only proceeds when it is non-null.
	 */
	public static String picPath = null;//图片路径
	private boolean isUploading=false;
	/**
	 * Title text from before the upload, saved on the upload click and put back by
	 * resetUploadState.
	 */
	private CharSequence titleBeforeUpload;
	private TextView tv_head_title;
	private PhotoView imgCamera;
	private AllianceBusinessUploadApi allianceBusinessUploadApi;
	private ApiClient client;
	private Integer authenticate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_authenticate_activity);
		progressBar = (ProgressBar)findViewById(R.id.prb_upload);
		imgCamera = (PhotoView)findViewById(R.id.img_camera);
		//头部控件
		imbtn_head_left = (ImageButton)findViewById(R.id.imbtn_head_left);
		btn_head_right_default=(ImageButton)findViewById(R.id.btn_head_right_default);
		btn_head_right_update=(ImageButton)findViewById(R.id.btn_head_right_update);
		tv_head_title = (TextView)findViewById(R.id.tv_head_title);
		client = new ApiClient(this);
		
		allianceBusinessUploadApi = new AllianceBusinessUploadApi();
		
		// The request starts with the user id and the act and auth_type extras from the starting
		// intent; toUploadFile later overrides act with edit and sends the same parameters along
		// with the file.
		allianceBusinessUploadApi.setUid(String.valueOf(UserInfoUtils.getUserInfo().uid));
		allianceBusinessUploadApi.setAct(getIntent().getStringExtra("act"));
		allianceBusinessUploadApi.setAuth_type(getIntent().getStringExtra("auth_type"));
		
		imbtn_head_left.setOnClickListener(this);//监听点击事件
		btn_head_right_default.setOnClickListener(this);//监听点击事件
		btn_head_right_update.setOnClickListener(this);//监听点击事件
		//从服务端获取已上传的营业执照并显示
		client.api(allianceBusinessUploadApi, new ApiListener() {
			
            @Override
            public void onComplete(String jsonStr) {
                Gson gson=new Gson();
                Type type=new TypeToken<BaseModel<AllianceBusinessUploadModel>>(){}.getType();
                BaseModel<AllianceBusinessUploadModel> base=gson.fromJson(jsonStr,type);
                AllianceBusinessUploadModel allianceBusinessUploadModel = base.result;
                // Only a successful reply loads an image; otherwise the view stays as it was.
                if(base.success){
                	BaseApplication.getInstance().getImageWorker().loadBitmap(   allianceBusinessUploadModel.cert, imgCamera); 
                }
            }
        }, true);
	}
	
	@Override
	public void onUploadDone(int responseCode, String message) {
		// The upload callbacks may be invoked from the upload thread, so they only post messages
		// and the handler touches the views; arg1 carries the response code and obj the reply
		// text.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	

	@Override
	public void onUploadProcess(int uploadSize) {
		// Message 5 passes arg1 straight to setProgress, so it has to be in the same unit as the
		// file size sent by initUpload.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}
	
	@Override
	public void initUpload(int fileSize) {
		// Message 4 sets the progress bar maximum to the file size, so later progress values are
		// measured against it.
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imbtn_head_left:
				onBackPressed();
				break;
			case R.id.btn_head_right_default:
				Intent selectPic = new Intent(AllianceBusinessUploadActivity.this,SelectPicActivity.class);
				selectPic.putExtra("isCrop", false);//否裁剪
				// Request code 3 is the one onActivityResult checks; the picker is asked not to
				// crop.
				startActivityForResult(selectPic, 3);
				break;
			case R.id.btn_head_right_update:                       // 上传
				if(picPath != null){
					// The message is only queued, so the title below is saved and replaced before
					// the handler disables the buttons and starts the upload.
					handler.sendEmptyMessage(1);
					titleBeforeUpload = tv_head_title.getText();
					tv_head_title.setText("上传中...");
				}else{
					Toast.makeText(AllianceBusinessUploadActivity.this, "请选择/拍摄认证图片", Toast.LENGTH_LONG).show();
				}
				
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) { 															// 拍照和从相册选择都属于从相册选择，得到照片的路径
				// The old bitmap is cleared first, then the returned path is decoded through
				// ImageUtils and shown; swapping the select button for the upload button is what
				// makes the upload reachable.
				imgCamera.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");									//拿到的是图片路径
				LogUtil.Log("最终选择的图片="+picPath);
				Bitmap bm = ImageUtils.getimage(picPath);
				
				imgCamera.setImageBitmap(bm);							// 把之前选中的图片显示到指定控件
				btn_head_right_default.setVisibility(View.INVISIBLE);
				btn_head_right_update.setVisibility(View.VISIBLE);								//为上传，做准备
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 提交到服务器
	 */
	private void toUploadFile() {
		// Runs on the thread started by message 1; the file is sent under the form field image[]
		// with the request's parameter map to the request's URL, with act switched to edit just
		// before.
		String fileKey = "image[]";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);  				 //设置监听器监听上传状态
		allianceBusinessUploadApi.setAct("edit");
		uploadUtil.uploadFile( picPath,fileKey,  allianceBusinessUploadApi.getUrl(),allianceBusinessUploadApi.getParamMap());
	}

	/**
	 * Undoes what message 1 did after a failed or empty reply: both buttons become clickable again
	 * and the saved title returns.
	 */
	private void resetUploadState() {
		btn_head_right_update.setClickable(true);
		imbtn_head_left.setClickable(true);
		isUploading = false;
		tv_head_title.setText(titleBeforeUpload);
	}
	
	
	// 图片上传异步任务
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 starts the upload, 2 carries the result, 4 the file size and 5 the
			// progress.
			switch (msg.what) {
			case 1:
				btn_head_right_update.setClickable(false);
				imbtn_head_left.setClickable(false);
				isUploading = true;
				// A plain thread keeps the network upload off the main thread; its results come
				// back through this handler.
				new Thread(){
					@Override
					public void run() {
						toUploadFile();
					}
				}.start();
				
				break;
			case 2:
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
				+ "\n耗时：" + UploadUtil.getRequestTime() + "秒";
				LogUtil.Log(result);
				// A null reply, or a failed upload (code -1 with a plain-text message), shows nothing
				// and leaves the screen open with upload and back enabled again.
				if (msg.obj != null && msg.arg1 != -1) {
					Gson gson=new Gson();
                    Type type=new TypeToken<BaseModel<String>>(){}.getType();
                    BaseModel<String> base=gson.fromJson(msg.obj.toString(),type);
                    if(base.success){
                    	// On success the server's error_msg field holds the message shown to the
                    	// user.
                    	ToastUtils.showToast(AllianceBusinessUploadActivity.this, base.error_msg);
                    	Intent intent = new Intent();
						// -1 is Activity.RESULT_OK, so the caller learns the upload succeeded
						// before this screen closes.
						setResult(-1, intent);
						finish();
                    }
                     else {
                     	ToastUtils.showToast(AllianceBusinessUploadActivity.this, "审核资料提交失败,请稍后重试");
                     	resetUploadState();
             		}
					
				} else {
					resetUploadState();
				}
				break;
			case 4:
				progressBar.setMax(msg.arg1);
				break;
			case 5:
				progressBar.setProgress(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
