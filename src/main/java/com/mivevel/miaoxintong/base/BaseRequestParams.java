/*
 * Request parameters that always start with an access_id body field, taken from Constants for the
 * given context.
 */
package com.mivevel.miaoxintong.base;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.mivevel.miaoxintong.util.Constants;

/**
 * 会员接口的请求参数：带上登录用户的access_id
 */
public class BaseRequestParams extends RequestParams {

	public BaseRequestParams(Context context) {
		addBodyParameter("access_id", Constants.getAccess_id(context));
	}
}
