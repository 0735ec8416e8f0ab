/*
 * Draws its bitmap cropped into a circle with an optional ring from the border_width and
 * border_color attributes; anything that is not a BitmapDrawable with a bitmap is drawn as a plain
 * ImageView.
 */
package com.mivevel.miaoxintong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivevel.miaoxintong.R;

/**
 * 圆形图片
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	/**
	 * Only this two-argument constructor is declared, so the view must be created with an
	 * AttributeSet.
	 */
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius leaves room for the ring: a 100 px view with a 4 px border gives radius 46.
		float radius = Math.min(cx, cy) - borderWidth;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the view: a 200x100 bitmap in 100x100 gets scale
		// 1 and shifts left 50 px, showing its middle.
		float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so a 4 px ring drawn at radius 48 spans 46 to 50
			// and meets the view edge.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}
}
