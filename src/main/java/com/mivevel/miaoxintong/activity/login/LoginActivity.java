/*
 * Login screen for phone number and password. A tap checks both fields locally, then Login posts
 * them to UrlUtil.Login if a network is available. On a successful reply, access_id and the
 * profile are stored through SharedDataUtil and the screen finishes with RESULT_OK, which tells
 * the caller the login worked. BaseActivity's loading dialog covers the request and is hidden on
 * both success and failure.
 */
package com.mivevel.miaoxintong.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.bean.LoginResult;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.util.UrlUtil;
import com.mivevel.miaoxintong.view.MyEditText;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_userName)
	private MyEditText et_userName;//手机号
	@ViewInject(R.id.et_password)
	private MyEditText et_password;//密码
	@ViewInject(R.id.btn_login)
	private Button btn_login;//登录
	/**
	 * Lets the anonymous callback reach the activity as a Context for the network check and
	 * preference writes.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		context = this;
		setTitle("登录");
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is trimmed, but the password is sent exactly as typed, so leading or trailing
		// spaces count.
		String phone = et_userName.getText().toString().trim();
		String password = et_password.getText().toString();
		// Empty-field checks run before any network work; a blank phone shows a toast and nothing
		// is sent.
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
		} else {
			Login(phone, password);
		}
	}

	/**
	 * 登录
	 */
	public void Login(String phone, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		// Without a connection no request goes out and only a toast is shown.
		if (ActivityHelper.isNetWorkConnected(context)) {
			new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtil.Login, params, new BaseRequestCallBack<String>(context) {

				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideLoading();
					// The whole body is parsed as LoginResult; isSuccess decides between storing
					// the session and toasting the server's msg.
					LoginResult bean = new Gson().fromJson(response.result, LoginResult.class);
					if (bean.isSuccess()) {
						LoginResult.LoginBean loginBean = bean.getResult();
						// access_id goes under its own key, apart from the profile fields that
						// setSharedLoginData writes.
						SharedDataUtil.setSharedStringData(context, "access_id", loginBean.getAccess_id());
						SharedDataUtil.setSharedLoginData(context, loginBean);
						// The result is set before finish so it reaches the caller.
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(bean.getMsg());
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					hideLoading();
					showToast(R.string.ToastOnFailure);
				}
			});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}
}
