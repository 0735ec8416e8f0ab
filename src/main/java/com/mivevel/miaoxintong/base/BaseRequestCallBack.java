/*
 * xUtils callback base whose constructor ignores its context and whose success and failure hooks
 * do nothing, so subclasses must override them to react.
 */
package com.mivevel.miaoxintong.base;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 请求回调：界面在各自的匿名子类里处理结果
 */
public class BaseRequestCallBack<T> extends RequestCallBack<T> {

	public BaseRequestCallBack(Context context) {
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
