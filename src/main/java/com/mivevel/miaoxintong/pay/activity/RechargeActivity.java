/*
 * Collects a top-up amount, checks it and passes it to PayActivity as the double extra "sum".
 * While the user types, a watcher cuts the text to at most two digits after the point. On click,
 * an empty amount or one starting with "." is rejected, and so is one above 2000. Amounts from 100
 * up go straight to payment. Smaller amounts first ask the server through ifFirstCZ, and go on
 * only when the reply's result is false. When PayActivity returns result 5564 for request 5563,
 * this screen sets result 5562 and finishes, which passes completion back to its own caller.
 */
package com.mivevel.miaoxintong.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.view.MyEditText;
import com.mivevel.miaoxintong.util.UrlUtil;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.edt_recharge_jine)
	private MyEditText edt_recharge_jine;
	@ViewInject(R.id.btn_recharge)
	private Button btn_recharge;
	private Context context;
	/**
	 * Last parsed amount. The async callback in ifFirstCZ reads it later, so onClick must set it
	 * before that request is sent.
	 */
	double pDou;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// Fills the @ViewInject fields. It must run before the listeners below are attached, or
		// those fields are still null.
		ViewUtils.inject(this);
		context=this;
		setTitle("充值");
		btn_recharge.setOnClickListener(this);
		edt_recharge_jine.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Example: "12.345" gives i=2 and i+3=5 < 6, so the text is cut to "12.34". The
				// setText call fires this watcher again, but the shorter text passes the check, so
				// it does not loop.
				if (text.contains(".")) {
					int i = text.indexOf(".");
					if(i+3<text.length()){
						text = text.substring(0, i + 3);
						edt_recharge_jine.setText(text);
						// setText moves the cursor, so it is put back at the end.
						edt_recharge_jine.setSelection(text.length());
						showToast("金额格式错误");
					}
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge://充值

			String prStr = edt_recharge_jine.getText().toString();
			if(TextUtils.isEmpty(prStr.trim())){//输入框为空
				showToast("请输入充值金额");
			}else if(prStr.startsWith(".")){//金额错误
				showToast("金额格式错误");
			}else{
				// Empty input and a leading dot were turned away above, and the watcher allows at
				// most two decimals.
				pDou = Double.valueOf(prStr);
				if(pDou>2000){
					showToast("单次充值金额不能大于2000");
				}else{
					
					// Example: 150 opens PayActivity at once, 50 waits for the server check, and
					// 2000 itself is still allowed.
					if(pDou<100){//大于2000无法进行充值 小于100需要判断是否首次充值
						ifFirstCZ();
					}else{
						Intent intent =new Intent(context,PayActivity.class);
						intent.putExtra("sum", pDou);
						startActivityForResult(intent, 5563);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reply bean for the first-top-up check. A true result makes onSuccess refuse an amount under
	 * 100.
	 */
	class IsFiestBean extends BaseBean{
		private boolean result;

		public boolean isResult() {
			return result;
		}

		public void setResult(boolean result) {
			this.result = result;
		}
		
	}
	/**
	 * 是不是第一次充值  第一次充值不能小于100
	 */
	private void ifFirstCZ(){
		// No amount is added here; the request carries only what BaseRequestParams builds from the
		// context. When offline, no request is made and only a toast is shown.
		BaseRequestParams params = new BaseRequestParams(context);
		if(ActivityHelper.isNetWorkConnected(context)){
			HttpUtils http = new HttpUtils();
			http.send( HttpRequest.HttpMethod.POST, UrlUtil.IsFirstCZ, params,
					new BaseRequestCallBack<String>(context) {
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
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							Gson gson = new Gson();
							IsFiestBean json = gson.fromJson(responseInfo.result,
									IsFiestBean.class);
							// If success is false, the server's message is shown and payment does
							// not start.
							if (json.isSuccess()) {
								if(json.isResult()){
									showToast("第一次充值金额不能小于100");
								}else{
									Intent intent =new Intent(context,PayActivity.class);
									intent.putExtra("sum", pDou);
									startActivityForResult(intent, 5563);
								}
								
							} else {
								showToast(json.getMsg());
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});

		}else{
			showToast(R.string.ToastConfirmNetWork);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code, such as leaving payment without the success code,
		// keeps the user on this screen to try again.
		if(requestCode==5563&&resultCode==5564){
			setResult(5562);
			finish();
		}
	}
}
