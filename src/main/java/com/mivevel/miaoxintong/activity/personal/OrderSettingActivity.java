/*
 * Lets the user set up a custom watch on a plant by name, or edit an existing one, and saves the
 * chosen specification values to the server. A name is first confirmed by a lookup request, which
 * returns the specification list, productUid and price that fill the specification view. Saving is
 * allowed only while that confirmation still holds. Editing the name clears it, because the text
 * watcher resets confirmMiaomuName. With the Md extra set to 1, getSpec preloads an existing setup
 * by customsetUid before the user acts. An unknown name sends the user to SelectMiaomuActivity,
 * whose result puts a new name in the field.
 */
package com.mivevel.miaoxintong.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.search.SelectMiaomuActivity;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.OrderSettingBean;
import com.mivevel.miaoxintong.bean.ProductBean;
import com.mivevel.miaoxintong.bean.ScreeSpecificationValueListBean;
import com.mivevel.miaoxintong.bean.SpecificationBean;
import com.mivevel.miaoxintong.bean.SpecificationResult;
import com.mivevel.miaoxintong.view.MyEditText;
import com.mivevel.miaoxintong.view.SpecificationSelectView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderSettingActivity extends BaseActivity
		implements View.OnClickListener {

	private Context context;
	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;
	@ViewInject(R.id.edt_name)
	private MyEditText nameEdit;
	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView;
	@ViewInject(R.id.valueSpinner)
	private Spinner valueSpinner;
	/**
	 * True only after a successful lookup or preload; every text change resets it to false, and
	 * saveOrderInfo refuses to save while it is false.
	 */
	private boolean confirmMiaomuName = false;
	@ViewInject(R.id.btn_order)
	private Button btn_order;
	@ViewInject(R.id.lay_miaomu_pice)
	private RelativeLayout lay_miaomu_pice;
	@ViewInject(R.id.txt_miaomu_pice)
	private TextView txt_miaomu_pice;

	private String nameStr;
	private List<View> mItemViews = new ArrayList<View>();
	/**
	 * Used only in edit mode, to hand the existing values together with their specification list
	 * to specificationView.
	 */
	private ScreeSpecificationValueListBean spValueBean = new ScreeSpecificationValueListBean();
	private String productUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_setting);
		ViewUtils.inject(this);
		context = OrderSettingActivity.this;
		inintview();
	}

	int Md = 0; // 0 新增定制 1修改定制
	/**
	 * Stays empty in add mode and is still sent as uid on save; in edit mode it comes from the
	 * intent and drives getSpec.
	 */
	String customsetUid = "";

	/**
	 * <p>
	 * Description: 初始化界面
	 * </p>
	 */
	private void inintview() {
		btnConfirm.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		lay_miaomu_pice.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null) {
			Md = intent.getIntExtra("Md", 0);
		}
		// Md stays 0 when no intent or extra is present, so the screen falls back to add mode.
		if (Md == 1) {
			customsetUid = intent.getStringExtra("customsetUid");
			setTitle("定制设置修改");
			getSpec();
		} else {
			setTitle("定制设置");
		}
		// The watcher fires for programmatic setText as well as typing, so any name change, from
		// any source, makes the last lookup stale and re-enables the confirm button.
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				btnConfirm.setImageResource(R.drawable.btn_submit);
				confirmMiaomuName = false;
				btnConfirm.setClickable(true);
			}
		});
		specificationView.setIfAddAzonic(true);
	}

	/**
	 * Replaced as a whole by each successful lookup or preload; its index order must match
	 * specificationView.getValueList(), and an empty list blocks saving.
	 */
	private List<SpecificationBean> procuctTypeList = new ArrayList<SpecificationBean>();

	/**
	 * <p>
	 * Description: 获取服务器远程数据 规格
	 * </p>
	 */
	private void getSpecification(String string) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", string);
		params.addBodyParameter("type", "2");
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Get_ProductSpec_By_Name,
				params, new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							SpecificationResult typeResult = gson.fromJson(
									responseInfo.result,
									SpecificationResult.class);
							// Success disables the confirm button and sets the flag, so another
							// lookup is possible only after the name text changes.
							if (typeResult.isSuccess()) {
								procuctTypeList = typeResult.getResult()
										.getList();
								productUid = typeResult.getResult()
										.getProductUid();

								specificationView.setData(procuctTypeList);
								btnConfirm.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								lay_miaomu_pice.setVisibility(View.VISIBLE);
								txt_miaomu_pice.setText("￥"
										+ typeResult.getResult().getPrice()
										+ "/条");

							} else
								if (UrlUtil.ERROR_CODE_MIAOMUNOTFOND.equals(typeResult.getError_code())) {
								// Request code 5321 is matched in onActivityResult, which takes
								// the picked product's name and productUid.
								showToast(typeResult.getMsg());
								Intent intent = new Intent(context,
										SelectMiaomuActivity.class);
								intent.putExtra("SelectDingzi", true);
								startActivityForResult(intent, 5321);
							} else {
								showToast(typeResult.getMsg());
							}

						} catch (Exception e) {
							showToast("解析失败");
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	/**
	 * 获取定制信息
	 */
	private void getSpec() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("customsetUid", customsetUid);
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Own_update_Order_Set, params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							OrderSettingBean bean = gson.fromJson(
									responseInfo.result, OrderSettingBean.class);
							if (bean.isSuccess()) {
								// productUid is kept from the preload, so saving without a new
								// lookup reuses it.
								procuctTypeList = bean.getResult()
										.getProductSpec().getBean();
								productUid = bean.getResult().getProductSpec()
										.getProductUid();

								spValueBean.setProcuctTypeList(procuctTypeList);

								List<Object> object = new ArrayList<Object>();
								// Builds one entry per specification: a comma-joined value becomes
								// a list, e.g. "a,b" becomes ["a","b"], while "a", an empty or a
								// null value is stored as it is.
								for (int i = 0; i < procuctTypeList.size(); i++) {

									if (!TextUtils
											.isEmpty(procuctTypeList.get(i)
													.getValue())
											&& procuctTypeList
													.get(i)
													.getValue()
													.contains(",")) {
										List<String> vaList = Arrays
												.asList(procuctTypeList.get(i)
														.getValue().split(","));
										object.add(vaList);
									} else {
										object.add(procuctTypeList.get(i)
												.getValue());
									}
								}
								spValueBean.setValueList(object);

								specificationView.setData(spValueBean);
								// setText triggers the text watcher, which clears the flag and
								// re-enables confirm; the lines below must run after it to restore
								// the confirmed state.
								nameEdit.setText(bean.getResult()
										.getProductSpec().getProductName());// 修改商品名称

								btnConfirm.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								lay_miaomu_pice.setVisibility(View.VISIBLE);
								txt_miaomu_pice.setText("￥"
										+ bean.getResult().getProductSpec()
												.getPrice() + "/条");

							} else
								if (UrlUtil.ERROR_CODE_MIAOMUNOTFOND.equals(bean.getError_code())) {
								showToast(bean.getMsg());
								Intent intent = new Intent(context,
										SelectMiaomuActivity.class);
								startActivityForResult(intent, 5321);
							} else {
								showToast(bean.getMsg());
							}
						} catch (Exception e) {
							showToast("服务器错误");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	/**
	 * 新增定制
	 */
	private void saveOrderInfo() {
		// Checks run in order: an empty name, then an unconfirmed name, then an empty
		// specification list; the first failing check shows a toast and stops.
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			showToast("请输入苗木名称");
			return;
		} else if (!confirmMiaomuName) {
			showToast("请确定苗木名称");
			return;
		} else if (procuctTypeList.size() == 0) {
			showToast("苗木属性为空");
			return;
		}
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", customsetUid);
		params.addBodyParameter("productUid", productUid);
		// Value entries are read by the same index as procuctTypeList, so entry i belongs to
		// specification i.
		List<Object> vlList = specificationView.getValueList();
		for (int i = 0; i < procuctTypeList.size(); i++) {
			SpecificationBean spBean = procuctTypeList.get(i);
			// Type 2 with optionType 2 holds a list and adds the same field once per checked
			// value; for example, field f with a and b checked posts f=a and f=b.
			if (spBean.getType() == 2 && spBean.getOptionType() == 2) {
				@SuppressWarnings("unchecked")
				List<String> checkedList = (List<String>) vlList.get(i);
				for (String value : checkedList) {
					params.addBodyParameter(spBean.getField(), value);
				}
			} else {
				// Other specifications hold a single string, and empty values are left out of the
				// request entirely.
				String value = (String) vlList.get(i);
				if (!TextUtils.isEmpty(value))
					params.addBodyParameter(spBean.getField(), value);
			}
		}

		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Own_Save_Order_Set, params,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							BaseBean bean = gson.fromJson(responseInfo.result,
									BaseBean.class);
							if (bean.isSuccess()) {
								showToast("保存成功");
								// The caller receives result code 654 only after the server
								// reports success.
								setResult(654);
								finish();
							} else {
								showToast(bean.getMsg());
							}

						} catch (Exception e) {
							showToast("服务器错误");
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting the name here fires the watcher, so the user must press confirm again before the
		// new product can be saved.
		if (requestCode == 5321 && resultCode == 1235) {
			ProductBean selectBean = (ProductBean) data
					.getSerializableExtra("selectBean");
			if (selectBean != null) {
				nameEdit.setText(selectBean.getProductName());
				productUid = selectBean.getProductUid();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			nameStr = nameEdit.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				showToast("请输入苗木名称");
				break;
			}
			// The trimmed-to-nonempty check happens here as well as in saveOrderInfo, so no lookup
			// request is sent for an empty name.
			getSpecification(nameStr);
			break;
		case R.id.btn_order:
			saveOrderInfo();
			break;
		}
	}

}
