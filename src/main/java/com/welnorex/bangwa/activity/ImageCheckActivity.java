/*
 * Lets the user review and edit the description images of one product, then upload them. onCreate
 * seeds imgList from the ProductDetailModel in the intent and binds it to an ImageCheckAdapter.
 * Tapping the "+" item opens UpImgWindow2, whose camera and album buttons come back through
 * onClick, while tapping an image opens ImageViewer2. Each camera, picker or viewer reports back
 * through onActivityResult, which rewrites imgList and pushes it to the adapter again. The confirm
 * button sends every path in imgList as a multipart POST and closes the screen once the server
 * reports success.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ImageCheckAdapter;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.config.AppConfig;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.utils.DateUtil;
import com.welnorex.bangwa.utils.Graphic;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.window.UpImgWindow2;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageCheckActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button btn_head_left, btn_head_right;
	private ListView listView;
	/**
	 * Target file for the camera shot. It is kept across recreation by onSaveInstanceState because
	 * onActivityResult still needs it after the camera app returns.
	 */
	private String camPhotoPath;
	private ImageView add_photo;
	private TextView txt_head_title;
	protected ImageCheckAdapter adapter;
	/**
	 * Image paths or addresses shown by the adapter. The same list object is handed to
	 * PhotoFolderActivity and is also the upload source.
	 */
	protected ArrayList<String> imgList = new ArrayList<String>();
	private DisplayImageOptions options;
	private ProductDetailModel productDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target if the system destroyed this activity while the camera was in
		// front.
		if (savedInstanceState != null)
			camPhotoPath = savedInstanceState.getString("camPhotoPath");
		setContentView(R.layout.activity_imagedetail);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(this);
		/* Title */
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("产品详情预览");
		/* 提交 */
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("确定");
		btn_head_right.setOnClickListener(this);
		
		
		listView = (ListView) findViewById(R.id.ll_image);
		
		
		options = new DisplayImageOptions.Builder()
		.cloneFrom(BaseApplication.getInstance().getDefLoaderOp())
		.showImageOnLoading(0).cacheInMemory(false).cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.decodingOptions(Graphic.getByOptions()).build();
		listView.setAdapter(adapter = new ImageCheckAdapter(this, options));
		listView.setOnItemClickListener(this);
		
		// The caller must supply this extra. The product id is sent with the upload, and the
		// product's description images form the starting list.
		productDetailModel = (ProductDetailModel) getIntent().getSerializableExtra("productDetailModel");
		if(productDetailModel.descriptionImageArray != null){
			// Copies into a real ArrayList because the fixed-size list from Arrays.asList would
			// throw on the later add and clear calls.
			imgList = new ArrayList<String>(Arrays.asList(productDetailModel.descriptionImageArray));
			adapter.notifyDataSetChanged(imgList);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camPhotoPath", camPhotoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the camera launched in onClick, 199 is ImageViewer2, and 101 delivers an
		// "image_fetch_tag" list.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// The camera returns no path of its own, so success is judged by whether the file
				// it was told to write now exists.
				File file = new File(camPhotoPath);
				if (file.exists()) {
					if (imgList != null)
						imgList.add(camPhotoPath);
					adapter.notifyDataSetChanged(imgList);

				} else {
					ToastUtils.showShortToast(ImageCheckActivity.this,
							getString(R.string.fail_to_get_image_src));
				}
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				// Replaces rather than merges, so the returned list becomes the whole new
				// selection.
				imgList.clear();
				imgList.addAll(data
						.getStringArrayListExtra("image_fetch_tag"));
				adapter.notifyDataSetChanged(imgList);
			}
			break;

		// ImageViewer2 returns only the images still marked as kept, so any image the user
		// unmarked drops out of the list here.
		case 199:
			imgList.clear();
			imgList.addAll(data
					.getStringArrayListExtra("view_image_tag"));
			adapter.notifyDataSetChanged(imgList);
			break;
		}
	}

	private UpImgWindow2 window = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_up_id:
			File file = new File(AppConfig.SD_IMG_CACHE);
			if (!file.exists())
				file.mkdirs();
			// The name carries DateUtil.nowDate so each shot gets its own file in the cache
			// folder, which mkdirs creates first if needed.
			camPhotoPath = AppConfig.SD_IMG_CACHE.concat("up_load_image")
					.concat("_").concat(DateUtil.nowDate()).concat(".jpg");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(camPhotoPath))), 100);
			window.dismiss();
			break;
		case R.id.text_view_mid_id:
			// Passes the current list and a limit of nine, the same cap that onItemClick checks.
			PhotoFolderActivity.startActivity_(this, imgList, 9);
			window.dismiss();
			break;
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right:
			//提交上传图片
			RequestParams params=new RequestParams("UTF-8");
			// product_id goes in the query string. Each image is a body file part named
			// imageDetail[0], imageDetail[1] and so on, in list order.
			params.addQueryStringParameter("product_id", productDetailModel.id+"");
			for (int i = 0; i < imgList.size(); i++) {
				File upFile_ = new File(imgList.get(i));
				params.addBodyParameter("imageDetail["+i+"]", upFile_, upFile_.getName(),
						"image/jpg", "UTF-8");
			}
			HttpUtils http=new HttpUtils();
			ProgressDialogUtil.openProgressDialog(ImageCheckActivity.this, "", "正在上传图片...");
			http.send(HttpRequest.HttpMethod.POST,
					"http://app.shop.example/api/alliance_business_product_description.php", params, new RequestCallBack<String>() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							if (isUploading) {
								Log.d("upload:", current + "");
							} else {
								Log.d("reply:", current + "");
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ProgressDialogUtil.closeProgressDialog();
							Log.e("reply:", responseInfo.result);
							Gson gson=new Gson();
							Type type = new TypeToken<BaseModel<String>>(){}.getType();
							BaseModel<String> base = gson.fromJson(responseInfo.result, type);
							// On success the screen finishes, but the server's error_msg is
							// toasted in both cases.
							if(base.success){
								//上传成功关闭
								ImageCheckActivity.this.finish();
							}
							ToastUtils.showShortToast(ImageCheckActivity.this, base.error_msg);
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							// Shows the HTTP library's failure message and closes the progress
							// dialog; imgList is kept, so the user can press confirm again.
							ToastUtils.showShortToast(ImageCheckActivity.this, msg);
							ProgressDialogUtil.closeProgressDialog();
						}
					});
			
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter shows a "+" entry for adding images; every other item is an image path.
		if ("+".equals(parent.getItemAtPosition(position))) {
			// 选择新的上传图片
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// 打开图片选择器
			if (imgList.size() >= 9) {
				ToastUtils.showShortToast(ImageCheckActivity.this, "最多只能选9张图片");
				return;
			}
			// The popup is built once and reused. Reaching this line means fewer than nine images
			// are listed.
			if (window == null)
				window = new UpImgWindow2(ImageCheckActivity.this, this);
			window.showAtTop(ImageCheckActivity.this);

		} else {
			// Opens the viewer at the tapped image. A null item becomes an empty string; if that
			// string is not in the list, the viewer keeps its first page.
			ImageViewer2.startActivity_(this, parent.getItemAtPosition(position) == null ? ""
					: parent.getItemAtPosition(position).toString(), (ArrayList<String>) ((ImageCheckAdapter) parent
					.getAdapter()).getPaths());
		}
	}
}
