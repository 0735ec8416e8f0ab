/*
 * Shrinks a photo in two stages, first by power-of-two sampling on decode and then by lowering
 * JPEG quality, and writes the result to a new timestamp-named file in dir; the second method
 * draws a bitmap into a rounded square.
 */
package com.mivevel.miaoxintong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private static final int MAX_SIDE = 800;
	private static final int MAX_KB = 200;

	/**
	 * 压缩图片（尺寸与质量）到目录dir，返回压缩后的文件路径；不是图片时返回原路径
	 */
	public static String getimage(String srcPath, String dir) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// A file that is not an image leaves the bounds at -1, so the sampling loop never runs and
		// the null check below returns srcPath.
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Only powers of two: a 3000 px side tries 1 and 2, then stops at 4, decoding to about 750
		// px.
		while (side / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps 100, 90 and so on down to 10 at the lowest; integer division means 200.9
		// KB counts as 200 and passes.
		while (out.size() / 1024 > MAX_KB && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Output is always JPEG whatever the source format, named by the current millisecond
		// count.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			out.writeTo(fos);
		} catch (IOException e) {
			return srcPath;
		}
		return file.getPath();
	}

	/**
	 * 缩放为size*size的圆角图片
	 */
	public static Bitmap resizeImageRound(Bitmap bitmap, int size, int radius) {
		// Scaling straight to size by size ignores the aspect ratio, so a non-square bitmap is
		// stretched.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
		return output;
	}
}
