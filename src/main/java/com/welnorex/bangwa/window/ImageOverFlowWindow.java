/*
 * Popup that shows a bold single-line message containing the maximum image count, with one button
 * that only closes it. addView builds the views during the superclass constructor. The constructor
 * then finds the message view by R.id.common_id and sets its text, which only works after super
 * has returned. The one-argument form uses a count of 3.
 */
package com.welnorex.bangwa.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;

public class ImageOverFlowWindow extends BaseWindow implements OnClickListener {

	public ImageOverFlowWindow(Context context) {
		this(context, 3);
	}

	public ImageOverFlowWindow(Context context, int maxCount) {
		super(context);

		((TextView) this.getContentView().findViewById(R.id.common_id))
				.setText(context.getString(
						R.string.text_window_tip_max_image_count, maxCount));
	}

	@Override
	public void addView(Context context, LinearLayout partentView) {

		// All margins and padding scale from this unit; for example, a unit of 2 gives 30 px side
		// margins and 40 px top and bottom margins for each child.
		int unit = BaseApplication.getInstance().getPadding();

		// 内容靠底部显示
		partentView.setGravity(Gravity.BOTTOM);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				-1, -2);
		layoutParams1.setMargins(unit * 15, unit * 20,
				unit * 15, unit * 20);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				-1, -2);
		layoutParams2.setMargins(unit * 15, unit * 20,
				unit * 15, unit * 20);

		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(unit * 10, unit * 10,
				unit * 10, unit * 10);

		TextView textView1 = new TextView(context);
		// The constructor finds this view by its id to fill in the text, so the id must stay.
		textView1.setId(R.id.common_id);
		textView1.getPaint().setFakeBoldText(true);
		textView1.setSingleLine(true);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView1.setTextColor(Color.BLACK);

		TextView textbtn = new TextView(context);

		textbtn.setGravity(Gravity.CENTER);
		textbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textbtn.setBackgroundResource(R.drawable.btn_bg_style1);
		textbtn.setTextColor(Color.WHITE);
		textbtn.setText(context.getString(R.string.text_login_help_btn_text));
		textbtn.setOnClickListener(this);

		linearLayout.addView(textView1, layoutParams1);
		linearLayout.addView(textbtn, layoutParams2);

		partentView.addView(linearLayout);
	}

	/**
	 * The button is the only registered click source, so any click just closes the popup.
	 */
	@Override
	public void onClick(View view) {
		dismiss();
	}
}
