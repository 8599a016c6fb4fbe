/*
 * Bottom popup with three buttons for taking a photo, choosing from the album and cancelling.
 * Either photo button starts PicCutActivity for a result with request code 0, passing a mode extra
 * under PicCutActivity.TAG. The result comes back to the host activity's onActivityResult, not to
 * this window. The button ids matter because onClick dispatches on them and UpImgWindow2 looks
 * them up.
 */
package com.welnorex.bangwa.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.PicCutActivity;
import com.welnorex.bangwa.base.BaseApplication;

/***
 * cut
 *
 */
public class UpImgWindow extends BaseWindow implements OnClickListener {


	public UpImgWindow(Context context) {
		super(context);
	}

	@Override
	public void addView(Context context, LinearLayout partentView) {

		int unit = BaseApplication.getInstance().getPadding();

		// 内容靠底部显示
		partentView.setGravity(Gravity.BOTTOM);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -2);
		// The margins stack to 20 units above the first button, 10 between buttons (5 + 5) and 25
		// below the last; with a unit of 2 that is 40, 20 and 50 px.
		layoutParams1.setMargins(unit * 15, unit * 20, unit * 15, unit * 5);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
		layoutParams2.setMargins(unit * 15, unit * 5, unit * 15, unit * 5);

		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
		layoutParams3.setMargins(unit * 15, unit * 5, unit * 15, unit * 25);

		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(unit*10, unit*10, unit*10, unit*10);
		
		TextView textView1 = new TextView(context);
		// onClick and UpImgWindow2 both depend on this id, as they do on the ids of the other two
		// buttons.
		textView1.setId(R.id.text_view_up_id);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextColor(Color.WHITE);
		textView1.setText(R.string.text_take_photo);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textView1.setBackgroundResource(R.drawable.btn_bg_style2);
		textView1.setOnClickListener(this);

		TextView textView2 = new TextView(context);
		textView2.setId(R.id.text_view_mid_id);
		textView2.setGravity(Gravity.CENTER);
		textView2.setTextColor(Color.WHITE);
		textView2.setText(R.string.text_get_photo_from_album);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textView2.setBackgroundResource(R.drawable.btn_bg_style2);
		textView2.setOnClickListener(this);
		
		TextView textView3 = new TextView(context);
		textView3.setId(R.id.text_view_bottom_id);
		textView3.setGravity(Gravity.CENTER);
		textView3.setTextColor(Color.WHITE);
		textView3.setText(R.string.text_cancel);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textView3.setBackgroundResource(R.drawable.btn_bg_style1);
		textView3.setOnClickListener(this);

		linearLayout.addView(textView1, layoutParams1);
		linearLayout.addView(textView2, layoutParams2);
		linearLayout.addView(textView3, layoutParams3);
		
		partentView.addView(linearLayout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_view_up_id:
		case R.id.text_view_mid_id:
			// 100: 拍照, 101: 从相册选择
			Intent intent = new Intent(context, PicCutActivity.class);
			// The clicked view's id picks the mode: the take-photo button sends 100, and the album
			// button, the only other case reaching here, sends 101.
			intent.putExtra(PicCutActivity.TAG, view.getId()==R.id.text_view_up_id?100:101);
			((Activity)context).startActivityForResult(intent, 0);
			dismiss();
			break;
		case R.id.text_view_bottom_id:
			dismiss();
			break;
		}
	}
}
