/*
 * A crop view. The frame is a centred square recomputed by fit from the view size, and matrix maps
 * bitmap pixels to the screen. fit scales the picture to cover the frame and centres it, and drag
 * moves only add translation to matrix. cutImageBitmap inverts the matrix to turn the frame back
 * into bitmap pixels, clips to the bitmap, shrinks the result to 300 px and writes a JPEG. A new
 * bitmap or a size change calls fit again, which discards any drag.
 */
package com.welnorex.bangwa.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picture under a square crop frame; dragging moves the picture. cutImageBitmap saves
 * the part inside the frame.
 */
public class PictureCutView extends View {
	/**
	 * The longest side, in pixels, of the saved crop.
	 */
	private static final int SMALL_SIZE = 300;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint framePaint = new Paint();
	private final Paint shadePaint = new Paint();
	/**
	 * The last touch position, kept so that each move adds only the change since the previous
	 * event.
	 */
	private float lastX, lastY;

	public PictureCutView(Context context) {
		this(context, null);
	}

	public PictureCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		// Converts 2 dp to pixels.
		framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		shadePaint.setColor(0x99000000);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before the first layout the size is 0, and fit leaves the identity matrix. This call
		// sets the real fit once the size is known.
		fit();
	}

	/** Frame: a centred square of 80% of the shorter side; the picture is scaled to cover it. */
	private void fit() {
		int w = getWidth(), h = getHeight();
		float side = Math.min(w, h) * 0.8f;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		matrix.reset();
		if (bitmap == null || side <= 0) {
			return;
		}
		// Taking the larger of the two scales makes both sides at least the frame side. A
		// 2000x1000 picture in a 400 px frame gets max(0.2, 0.4) = 0.4, which gives 800x400.
		float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
		matrix.postScale(scale, scale);
		// Centring the scaled picture in the view also centres it on the frame, because the frame
		// shares the view's centre.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
		// Four rectangles shade the areas above, below, left and right of the frame, leaving the
		// frame itself clear.
		canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Returning true on the down event is needed to receive the move events that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only translation is applied, with no zoom and no bounds, so the picture can be
			// dragged off the frame.
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Saves the part of the picture inside the frame as a JPEG at path (at most 300 px a side)
	 * and returns it; null when there is no picture or the frame misses it.
	 */
	public Bitmap cutImageBitmap(String path) throws FileNotFoundException {
		if (bitmap == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		// The inverse maps screen coordinates back to bitmap pixels, so the frame rectangle
		// becomes the source area.
		matrix.invert(inverse);
		RectF src = new RectF(frame);
		inverse.mapRect(src);
		// Clips to the bitmap bounds, so a frame partly off the picture gives a smaller,
		// non-square crop.
		int left = Math.max(0, Math.round(src.left));
		int top = Math.max(0, Math.round(src.top));
		int right = Math.min(bitmap.getWidth(), Math.round(src.right));
		int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
		// Also covers a frame that has been dragged entirely off the picture.
		if (right <= left || bottom <= top) {
			return null;
		}
		Bitmap cut = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
		int max = Math.max(cut.getWidth(), cut.getHeight());
		if (max > SMALL_SIZE) {
			// Integer scaling keeps the aspect ratio: a 600x450 crop becomes 300x225.
			cut = Bitmap.createScaledBitmap(cut, cut.getWidth() * SMALL_SIZE / max,
					cut.getHeight() * SMALL_SIZE / max, true);
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// Creates any missing folders. The result is not checked, so a failure shows up as a
			// FileNotFoundException on the next step.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Saves at quality 90. The stream is closed even if compress throws, and a close error
			// is only printed.
			cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cut;
	}
}
