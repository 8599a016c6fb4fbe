/*
 * Abstract base for full-screen popups. The constructor makes a transparent vertical LinearLayout,
 * has the subclass fill it through addView, and installs it as the content. It then sizes the
 * popup to match the parent in both directions, makes it focusable, applies the AnimBottom style
 * and sets a translucent black backdrop.
 */
package com.welnorex.bangwa.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welnorex.bangwa.R;

/**
 * 弹出窗口基类
 * 
 */
public abstract class BaseWindow extends PopupWindow implements
		PopupWindow.OnDismissListener {

	/**
	 * Field initializers run before the constructor body, so this value is already set when
	 * addView is called from the constructor.
	 */
	protected float buttonTextSize = 18.0f;
	
	protected Context context;
	
	public BaseWindow(Context context) {
		super(context);

		this.context = context;
		
		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// This call runs inside the superclass constructor, before any subclass field
		// initializers, so subclass addView code can rely on context and buttonTextSize but not on
		// its own fields.
		this.addView(context, linearLayout);

		linearLayout.setBackgroundColor(Color.TRANSPARENT);

		this.setContentView(linearLayout);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		
		// 半透明黑色背景
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		// The popup listens to itself, so subclasses can override onDismiss to react when it
		// closes.
		this.setOnDismissListener(this);
	}
	
	public abstract void addView(Context context, LinearLayout partentView);
	
	/**
	 * Anchors to the activity's decor view at the top with no offset; with match-parent size the
	 * popup covers the whole window.
	 */
	public void showAtTop(Activity activity) {
		this.showAtLocation(
				activity.getWindow().getDecorView(),
				Gravity.TOP, 
				0, 
				0);
	}

	@Override
	public void onDismiss() {
	}
}
