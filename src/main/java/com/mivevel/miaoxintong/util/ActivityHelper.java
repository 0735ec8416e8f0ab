/*
 * Stateless static helpers over Android system services and intents; each method stands alone, and
 * only getPhoneDeviceId writes anything, through SharedDataUtil.
 */
package com.mivevel.miaoxintong.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.mivevel.miaoxintong.base.SharedDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityHelper {

	public static boolean isNetWorkConnected(Context context) {
		// With no active network the result is null, so this returns false, as it does after
		// AppTest.offline().
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 发短信 */
	public static void sendmessage(Context context, String phone, String body) {
		// SENDTO with smsto only opens the messaging app prefilled; since no new-task flag is set,
		// context should be an Activity.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/** 打电话 */
	public static void call(Context context, String phone) {
		// ACTION_DIAL only fills in the dialer; no call is placed by this code.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static boolean isActivityTopRunning(Context context, String className) {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		// Looks at the top task only and compares fully qualified class names.
		return !tasks.isEmpty() && tasks.get(0).topActivity != null && className.equals(tasks.get(0).topActivity.getClassName());
	}

	public static int dip2px(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 设备唯一标识，保存在本地 */
	public static String getPhoneDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Written under "deviceId" on every call, overwriting any earlier value.
		SharedDataUtil.setSharedStringData(context, "deviceId", id);
		return id;
	}
}
