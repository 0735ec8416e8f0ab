// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry here): loads an http or file image on a background
// thread ("xutils-bitmap") into an ImageView, showing the configured loading image first and the failed image on an error,
// or hands the result to a BitmapLoadCallBack when one is given.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	private final Context context;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/**
	 * Ignored in this stub, which never caches; xUtils turns its disk cache on or off here.
	 */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/**
	 * Each call here starts a new thread and decodes the full image, with no memory cache or
	 * resizing, unlike xUtils, which caches and scales bitmaps.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (loadingImage != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(loadingImage);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							if (callBack != null) {
								callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
							} else if (container instanceof ImageView) {
								((ImageView) container).setImageBitmap(bitmap);
							}
						} else if (callBack != null) {
							callBack.onLoadFailed(container, uri,
									loadFailedImage == 0 ? null : context.getResources().getDrawable(loadFailedImage));
						} else if (loadFailedImage != 0 && container instanceof ImageView) {
							((ImageView) container).setImageResource(loadFailedImage);
						}
					}
				});
			}
		}, "xutils-bitmap").start();
	}

	private static Bitmap load(String uri) {
		if (uri == null || uri.isEmpty()) {
			return null;
		}
		try (InputStream in = uri.startsWith("http") ? new URL(uri).openStream()
				: new FileInputStream(uri.replace("file://", ""))) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		} catch (IOException e) {
			return null;
		}
	}
}
