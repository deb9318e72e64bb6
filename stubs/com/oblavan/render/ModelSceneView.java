/*
 * Stand-in for a 3D model renderer over the camera (an AR scene): no camera, no 3D engine. It
 * shows the model's 2D fallback image, or a plain orange square when there is none, in the
 * middle of a dark view, and tells its listener when the player taps the model.
 */
package com.oblavan.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class ModelSceneView extends View {
	public interface ModelListener {
		void modelTapped();
	}

	Bitmap fallback;
	Uri model;
	ModelListener listener;
	final Paint paint = new Paint();

	public ModelSceneView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(30, 30, 30));
	}

	/** The model to show (not rendered here) and its 2D fallback image (may be null). */
	public void setModel(Uri model, Uri fallbackImage) {
		this.model = model;
		fallback = fallbackImage == null ? null : BitmapFactory.decodeFile(fallbackImage.getPath());
		invalidate();
	}

	public void setModelListener(ModelListener listener) {
		this.listener = listener;
	}

	/** Where the model is drawn: a centred square of half the smaller side. */
	public Rect getModelRect() {
		int side = Math.min(getWidth(), getHeight()) / 2;
		return new Rect((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fallback != null) {
			canvas.drawBitmap(fallback, null, getModelRect(), null);
		} else {
			paint.setColor(Color.rgb(255, 140, 0));
			canvas.drawRect(getModelRect(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null
				&& getModelRect().contains((int) event.getX(), (int) event.getY())) {
			listener.modelTapped();
		}
		return true;
	}
}
