/*
 * Static access to one private preferences file, "miaoxintong". Every getter and setter reopens it
 * through getSp(context), which also caches it in a static field. setSharedLoginData spreads the
 * login profile over separate keys, and each write is committed synchronously.
 */
package com.mivevel.miaoxintong.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevel.miaoxintong.bean.LoginResult;

/**
 * 本地保存的用户数据
 */
public class SharedDataUtil {
	/**
	 * Null until some context-taking method has run; the no-argument getSp returns this cached
	 * value.
	 */
	private static SharedPreferences sp;

	private static SharedPreferences getSp(Context context) {
		sp = context.getSharedPreferences("miaoxintong", Context.MODE_PRIVATE);
		return sp;
	}

	public static SharedPreferences getSp() {
		return sp;
	}

	public static String getSharedStringData(Context context, String key) {
		// An absent key reads as an empty string.
		return getSp(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// commit writes synchronously on the calling thread and returns only after the disk write.
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getSharedIntData(Context context, String key) {
		// An absent key reads as 0, so a stored 0 can't be told apart from unset.
		return getSp(context).getInt(key, 0);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/** 登录和个人信息接口返回的用户资料 */
	public static void setSharedLoginData(Context context, LoginResult.LoginBean loginBean) {
		// Eleven keys, each committed separately; the score is stored under "myScore" from
		// getSumscore.
		setSharedStringData(context, "phone", loginBean.getPhone());
		setSharedStringData(context, "name", loginBean.getName());
		setSharedStringData(context, "headUrl", loginBean.getHeadUrl());
		setSharedStringData(context, "goldsupplier", loginBean.getGoldsupplier());
		setSharedIntData(context, "count", loginBean.getCount());
		setSharedStringData(context, "myScore", loginBean.getSumscore());
		setSharedStringData(context, "balance", loginBean.getBalance());
		setSharedIntData(context, "noReadCount", loginBean.getNoReadCount());
		setSharedStringData(context, "isworkstation", loginBean.getIsworkstation());
		setSharedStringData(context, "workstationUId", loginBean.getWorkstationUId());
		setSharedIntData(context, "nrMessageCount", loginBean.getNrMessageCount());
	}
}
