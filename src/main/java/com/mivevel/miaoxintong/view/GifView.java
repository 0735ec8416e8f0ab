/*
 * Plays a GIF through android.graphics.Movie, deriving the frame time from uptime since the first
 * draw; each unpaused draw schedules the next, giving a continuous loop. The gif and paused
 * attributes are read once in the constructor.
 */
package com.mivevel.miaoxintong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.mivevel.miaoxintong.R;

/**
 * 播放GIF的View
 */
public class GifView extends View {

	private Movie movie;
	private boolean paused;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie.draw is not supported on hardware-accelerated canvases, so the view draws on a
		// software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle,
				R.style.Widget_GifView);
		int id = a.getResourceId(R.styleable.GifView_gif, 0);
		paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (id != 0) {
			setMovieResource(id);
		}
	}

	public void setMovieResource(int movieResId) {
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		// Zero marks not started, so the new movie begins at its first frame on the next draw;
		// requestLayout follows because the movie's size sets the measured size.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A zero duration falls back to 1000 ms, also avoiding a modulo by zero; 2500 ms elapsed
		// in a 1000 ms GIF shows time 500.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		if (!paused) {
			movie.setTime((int) ((now - movieStart) % duration));
		}
		// Centres the frame at its natural size without scaling it to the view.
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (!paused) {
			postInvalidateOnAnimation();
		}
	}
}
