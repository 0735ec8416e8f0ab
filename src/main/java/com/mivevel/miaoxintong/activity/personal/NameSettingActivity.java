/*
 * Lets the user change their name: the field is prefilled from the locally stored "name" value,
 * and the submit button posts the field's text to the name-update endpoint. A loading indicator
 * shows when the request starts and hides on cancel, success or failure. On a successful response
 * the text is saved back to local storage, result code -2 is set and the screen closes. Otherwise
 * the server's message, or a generic failure toast, is shown.
 */
package com.mivevel.miaoxintong.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.view.MyEditText;
import com.mivevel.miaoxintong.util.UrlUtil;

/**
 * 修改姓名
 */
public class NameSettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btn_person_name)
	private Button btn_person_name; //提交
	@ViewInject(R.id.edt_person_name)
	private MyEditText edt_person_name;//姓名控件
	private Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_name_setting);
		// Injection must follow setContentView so the annotated fields resolve to views in this
		// layout; before it they are null.
		ViewUtils.inject(this);
		// Set before intinview, which reads shared data through this context.
		context = this;
		setTitle("姓名设置");

		intinview();
	}


	private void intinview() {
		// A missing or empty stored name leaves the field as the layout defines it.
		if(!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "name"))){
			edt_person_name.setText(SharedDataUtil.getSharedStringData(context, "name"));
		}
		btn_person_name.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_person_name://提交
			UpdateName();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改
	 */
	public void UpdateName() {
		BaseRequestParams params = new BaseRequestParams(context);

		// The text is sent unchanged; empty input is not rejected here.
		params.addBodyParameter("name", edt_person_name.getText().toString());

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.Own_Update_Name,params, new BaseRequestCallBack<String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> response) {
							super.onSuccess(response);
							hideLoading();
							BaseBean bean = new Gson().fromJson(response.result,BaseBean.class);
							if (bean.isSuccess()) {
								showToast("修改成功");
								// Local storage changes only after the server confirms, and it
								// rereads the field, so it stores whatever the field holds when
								// the response arrives.
								SharedDataUtil.setSharedStringData(NameSettingActivity.this, "name", edt_person_name.getText().toString());
								setResult(-2);
								finish();
							} else {
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			// When offline, no request is sent and the loading indicator is never shown.
			showToast(R.string.ToastConfirmNetWork);
		}
	}
}
