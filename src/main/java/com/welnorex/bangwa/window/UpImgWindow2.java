/*
 * Variant of UpImgWindow that hands the take-photo and album clicks to a caller-supplied listener
 * instead of starting PicCutActivity. Its own onClick now handles only cancel, which closes the
 * window.
 */
package com.welnorex.bangwa.window;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.welnorex.bangwa.R;

/***
 * cut
 *
 */
public class UpImgWindow2 extends UpImgWindow {


	public UpImgWindow2(Context context, OnClickListener onClickListener) {
		super(context);
		
		// Runs after super has built the buttons, replacing the listeners set in addView.
		this.getContentView().findViewById(R.id.text_view_up_id).setOnClickListener(onClickListener);
		this.getContentView().findViewById(R.id.text_view_mid_id).setOnClickListener(onClickListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_view_bottom_id:
			dismiss();
			break;
		}
	}
}
