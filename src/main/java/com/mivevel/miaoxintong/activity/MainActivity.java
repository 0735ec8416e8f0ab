/*
 * Launch screen that shows activity_main and, once its views are laid out, broadcasts
 * "personalCenterFragment update".
 */
package com.mivevel.miaoxintong.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;

/**
 * 启动界面：个人中心
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 个人中心第一次onResume不检查登录，显示后通知它刷新
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// Posting to the decor view holds the broadcast back until the window has been
				// attached and laid out.
				sendBroadcast(new Intent("personalCenterFragment update"));
			}
		});
	}
}
