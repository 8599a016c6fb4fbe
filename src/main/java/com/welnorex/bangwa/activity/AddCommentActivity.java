/*
 * Lets a logged-in user rate a product with one to five stars, write a comment and attach up to
 * three pictures, then posts all of it to the server. One click listener handles every tap.
 * Picture slots open the picker, using the tapped view's id as the request code. Other taps post a
 * message to the handler, which redraws the stars and sets the score, or on submit opens a
 * progress dialog and starts a worker thread running toUploadFile. The upload result comes back as
 * message 2 on the main thread, where the JSON reply decides whether the screen closes. The
 * AddCommentApi instance is shared state: picked files collect in its image map, and the form
 * fields are copied into it just before upload.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.AddCommentApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.http.FileItem;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.http.WebUtils;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.PictureUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends Activity {
	private ImageButton imbt_back;
	private ImageView im_star1, im_star2, im_star3, im_star4, im_star5;
	private EditText et_comment;
	/**
	 * score stays 0 until a star is tapped and then holds 1 to 5, and submit refuses to send while
	 * it is 0. The ids come from the launching intent and are 0 when absent.
	 */
	private int product_id, order_id, uid, table_type, score;
	private String comment;
	private RoundAngleImageView im_product;
	private UserModel userModel;
	private TextView tv_submit;
	private ImageView im_picture01, im_picture02, im_picture03; // 上传的图片
	private ApiClient client;
	private AddCommentApi addCommentApi;
	/**
	 * Handler message codes for the five stars, kept apart from codes 1 (start upload) and 2
	 * (upload finished), which the same handler also receives.
	 */
	private final int ONE_STAR = 10;
	private final int TWO_STAR = 20;
	private final int THREE_STAR = 30;
	private final int FOUR_STAR = 40;
	private final int FIVE_STAR = 50;
	private String productImage;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment_activity);
		product_id = getIntent().getIntExtra("product_id", 0);
		order_id = getIntent().getIntExtra("order_id", 0);
		table_type = getIntent().getIntExtra("table_type", 0);
		productImage = getIntent().getStringExtra("product_image");
		// The logged-in user is dereferenced directly, so this screen expects someone to be logged
		// in before it starts.
		userModel = BaseApplication.getInstance().getLoginUser();
		uid = userModel.uid;
		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		im_product = (RoundAngleImageView) findViewById(R.id.im_product);
		// The thumbnail is loaded only when the caller passed an image URL.
		if (productImage != null) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(productImage, im_product);
		}

		im_star1 = (ImageView) findViewById(R.id.im_star1);
		im_star2 = (ImageView) findViewById(R.id.im_star2);
		im_star3 = (ImageView) findViewById(R.id.im_star3);
		im_star4 = (ImageView) findViewById(R.id.im_star4);
		im_star5 = (ImageView) findViewById(R.id.im_star5);
		et_comment = (EditText) findViewById(R.id.et_comment);

		im_picture01 = (ImageView) findViewById(R.id.im_picture01);
		im_picture02 = (ImageView) findViewById(R.id.im_picture02);
		im_picture03 = (ImageView) findViewById(R.id.im_picture03);

		imbt_back.setOnClickListener(clickListener);
		tv_submit.setOnClickListener(clickListener);
		im_star1.setOnClickListener(clickListener);
		im_star2.setOnClickListener(clickListener);
		im_star3.setOnClickListener(clickListener);
		im_star4.setOnClickListener(clickListener);
		im_star5.setOnClickListener(clickListener);

		im_picture01.setOnClickListener(clickListener);
		im_picture02.setOnClickListener(clickListener);
		im_picture03.setOnClickListener(clickListener);
		client = new ApiClient(this);
		addCommentApi = new AddCommentApi();
	}

	private void init() {

	}

	/**
	 * The ImageView's resource id doubles as the request code, so onActivityResult can find the
	 * slot to fill without a separate mapping.
	 */
	private void selectPic(int imgId) {
		Intent intent = new Intent(this, SelectPicActivity.class);
		intent.putExtra("imgId", imgId);
		startActivityForResult(intent, imgId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// requestCode is the id passed by selectPic, so this finds the picture slot that was
			// tapped.
			ImageView img = (ImageView) findViewById(requestCode);

			// The slot is cleared first, so a reply without a usable path leaves it showing
			// nothing.
			img.setImageBitmap(null);
			String picPath = data.getStringExtra("photo_path");
			LogUtil.Log(picPath);
			if (picPath != null && !StringUtils.isBlank(picPath)) {
				LogUtil.Log(requestCode + "最终选择的图片=" + picPath);
				Bitmap bm = PictureUtil.getSmallBitmap(picPath);
				img.setImageBitmap(bm);
				FileItem f = new FileItem(picPath);
				// Files are keyed by the slot id as a string, so picking again for the same slot
				// replaces that slot's file rather than adding one; two picks for im_picture02
				// leave a single entry.
				addCommentApi.image.put(requestCode + "" , f);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imbt_back:
				onBackPressed();
				finish();
				break;
			case R.id.tv_submit:
				// A missing score is reported before an empty comment, and nothing is sent until
				// both checks pass; pictures are optional.
				comment = et_comment.getText().toString();
				if (score == 0) {
					ToastUtils.showShortToast(AddCommentActivity.this,
							"请输入您的评价分数！");
				} else if (StringUtils.isBlank(comment)) {
					ToastUtils.showShortToast(AddCommentActivity.this,
							"请输入您的评价内容！");
				} else {
					// Form values are copied into the shared api object here, on the main thread,
					// before message 1 starts the worker that reads them.
					addCommentApi.score = score;
					addCommentApi.comment = comment;
					addCommentApi.product_id = product_id;
					addCommentApi.order_id = order_id;
					addCommentApi.uid = uid;
					addCommentApi.table_type = table_type;
					handler.sendEmptyMessage(1);
				}
				break;
			case R.id.im_star1:
				// Stars change through the handler rather than directly; tapping the third star
				// sends 30, which lights stars one to three and sets score to 3.
				handler.sendEmptyMessage(ONE_STAR);
				break;
			case R.id.im_star2:
				handler.sendEmptyMessage(TWO_STAR);
				break;
			case R.id.im_star3:
				handler.sendEmptyMessage(THREE_STAR);
				break;
			case R.id.im_star4:
				handler.sendEmptyMessage(FOUR_STAR);
				break;
			case R.id.im_star5:
				handler.sendEmptyMessage(FIVE_STAR);
				break;

			case R.id.im_picture01:
				selectPic(R.id.im_picture01);
				break;
			case R.id.im_picture02:
				selectPic(R.id.im_picture02);
				break;
			case R.id.im_picture03:
				selectPic(R.id.im_picture03);
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread; the response goes back through message 2 because views may only be
	 * touched on the main thread. On IOException a log line is written and message 2 is posted
	 * without a response.
	 */
	private void toUploadFile() {
		LogUtil.Log("toUploadFile");
		try {
			String url = addCommentApi.getUrl();
			String res = WebUtils.doPost(this, url, addCommentApi.getParamMap(),
					new HashMap<String, String>(), addCommentApi.image, 15000,
					15000);
			LogUtil.Log(res);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = res;
			handler.sendMessage(msg);
		} catch (IOException e) {
			LogUtil.ErrorLog(e);
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Created as a field on the main thread with no looper argument, so its messages run on the
	 * main thread; this is what lets toUploadFile hand its result back from the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The dialog opened here is closed in case 2, which toUploadFile posts both after
				// a reply and after an IOException.
				ProgressDialogUtil.openProgressDialog(AddCommentActivity.this,
						"请稍后", "正在上传...");
				new Thread() {
					public void run() {
						toUploadFile();
					}
				}.start();
				break;
			case 2:
				ProgressDialogUtil.closeProgressDialog(ProductAddActivity.class
						.getName());
				// This summary is only written to the log and does not change what the user sees.
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
						+ "\n耗时：" + UploadUtil.getRequestTime()
						+ "秒";
				LogUtil.Log(result);
				// A null obj comes from the IOException path or a null reply, so the retry toast
				// is shown and the screen stays open.
				if (msg.obj != null) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// The server's error_msg is shown once the body parses as JSON, and the
						// screen closes only on success; a parse failure leaves the screen open.
						boolean success = jsonObject.optBoolean("success");
						int errorCode = jsonObject.optInt("result");

						String error_msg = jsonObject.optString("error_msg");
						ToastUtils.showShortToast(AddCommentActivity.this,
								error_msg);
						if (success) {
							AddCommentActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					ToastUtils.showShortToast(AddCommentActivity.this,
							"上传失败，请重试！");
				}
				break;

			// Each case lights the tapped star and every star before it, dims the rest, and sets
			// score to the same count, so choosing fewer stars after more resets the higher ones.
			case ONE_STAR:
				im_star1.setImageResource(R.drawable.star_select);
				im_star2.setImageResource(R.drawable.star);
				im_star3.setImageResource(R.drawable.star);
				im_star4.setImageResource(R.drawable.star);
				im_star5.setImageResource(R.drawable.star);
				score = 1;
				break;
			case TWO_STAR:
				im_star1.setImageResource(R.drawable.star_select);
				im_star2.setImageResource(R.drawable.star_select);
				im_star3.setImageResource(R.drawable.star);
				im_star4.setImageResource(R.drawable.star);
				im_star5.setImageResource(R.drawable.star);
				score = 2;
				break;
			case THREE_STAR:
				im_star1.setImageResource(R.drawable.star_select);
				im_star2.setImageResource(R.drawable.star_select);
				im_star3.setImageResource(R.drawable.star_select);
				im_star4.setImageResource(R.drawable.star);
				im_star5.setImageResource(R.drawable.star);
				score = 3;
				break;
			case FOUR_STAR:
				im_star1.setImageResource(R.drawable.star_select);
				im_star2.setImageResource(R.drawable.star_select);
				im_star3.setImageResource(R.drawable.star_select);
				im_star4.setImageResource(R.drawable.star_select);
				im_star5.setImageResource(R.drawable.star);
				score = 4;
				break;
			case FIVE_STAR:
				im_star1.setImageResource(R.drawable.star_select);
				im_star2.setImageResource(R.drawable.star_select);
				im_star3.setImageResource(R.drawable.star_select);
				im_star4.setImageResource(R.drawable.star_select);
				im_star5.setImageResource(R.drawable.star_select);
				score = 5;
				break;
			}
		}
	};

	private void submit() {

	}
}
