/*
 * Holds values read once when the class loads, so WIDTH does not follow a later rotation, plus a
 * lookup of the saved access id.
 */
package com.mivevel.miaoxintong.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.mivevel.miaoxintong.base.SharedDataUtil;

public class Constants {
	/** 屏幕宽度 */
	public static int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
	/** 压缩后待上传图片的目录 */
	public static final String ImgCollect = Environment.getExternalStorageDirectory().getPath() + "/miaoxintong/imgcollect/";

	/**
	 * Reads the same "access_id" key that AppTest.login writes.
	 */
	public static String getAccess_id(Context context) {
		return SharedDataUtil.getSharedStringData(context, "access_id");
	}
}
