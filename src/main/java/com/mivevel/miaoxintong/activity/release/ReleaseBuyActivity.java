/*
 * Lets the user publish a new purchase request for a nursery product, or edit an existing one when
 * the launching intent carries flag 1 and a Uid. The user types a product name and presses the
 * confirm button; the server replies with that product's specification fields, which are shown in
 * specificationView. A successful reply also sets confirmMiaomuName, and sending is refused until
 * it is set. In edit mode, getupdate loads the stored record and fills every field, converting the
 * stored validity code back to a spinner position with getIntDate. sendBuyInfo converts the
 * spinner position forward with getDateInt and posts the whole form. onActivityResult takes
 * results from the area picker (request 6321) and the recommended-product picker (request 5321).
 */
package com.mivevel.miaoxintong.activity.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivevel.miaoxintong.activity.search.ScreenSelectActivity;
import com.mivevel.miaoxintong.activity.search.SelectMiaomuActivity;
import com.mivevel.miaoxintong.adapter.SelectXialaAdapter;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.OrderSettingBean;
import com.mivevel.miaoxintong.bean.ProductBean;
import com.mivevel.miaoxintong.bean.ScreeSpecificationValueListBean;
import com.mivevel.miaoxintong.bean.SpecificationBean;
import com.mivevel.miaoxintong.bean.SpecificationResult;
import com.mivevel.miaoxintong.db.AreaDB;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.util.MySpecificationTextWatcher;
import com.mivevel.miaoxintong.view.BottowPopupWindow;
import com.mivevel.miaoxintong.view.MyEditText;
import com.mivevel.miaoxintong.view.SpecificationSelectView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReleaseBuyActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.valueSpinner)
	private Spinner valueSpinner;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.numEdit)
	private MyEditText numEdit;
	@ViewInject(R.id.priceEdit)
	private MyEditText priceEdit;
	@ViewInject(R.id.nameEdit)
	private MyEditText nameEdit;
	@ViewInject(R.id.titleEdit)
	private MyEditText titleEdit;
	@ViewInject(R.id.remarkEdit)
	private MyEditText remarkEdit;
	@ViewInject(R.id.taostText)
	private TextView taostText;
	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView;
	@ViewInject(R.id.lay_taostText)
	private LinearLayout lay_taostText;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	@ViewInject(R.id.addresLayout)
	private LinearLayout addresLayout;
	@ViewInject(R.id.addresText)
	private TextView addresText;
	@ViewInject(R.id.scrollMainLayout)
	private LinearLayout scrollMainLayout;

	private Context context;
	BottowPopupWindow menuWindow;

	private String nameStr;
	// 选择的有效期
	private int dateInt = 0;
	private String priceStr;
	private String numStr;
	private String titleStr;
	private String remarkStr;
	/**
	 * 判断是否更新
	 */
	private int update = 0;
	/**
	 * The stored record returned by getupdate in edit mode; it is only read to prefill the form.
	 */
	private OrderSettingBean.UpdateMyBuyMsg buyMsg;
	/**
	 * Id of the record being edited. It is sent as "uid" by getupdate and by sendBuyInfo only when
	 * update is 1.
	 */
	private String Uid;
	/**
	 * Set by a successful name confirmation, by getupdate, or by a product picked in
	 * SelectMiaomuActivity, and sent as "productUid".
	 */
	private String productUid;

	/**
	 * 规格锁
	 */
	private boolean confirmMiaomuName = false;
	/**
	 * Used only in edit mode to hand specificationView both the field list and the stored values,
	 * so the fields show prefilled.
	 */
	private ScreeSpecificationValueListBean spValueBean = new ScreeSpecificationValueListBean();
	/**
	 * Its order must match the index order of specificationView.getValueList(), because
	 * sendBuyInfo pairs the two lists by position.
	 */
	private List<SpecificationBean> procuctTypeList = new ArrayList<SpecificationBean>();
	/**
	 * The three area beans stay null until an area is chosen; sendBuyInfo sends only the ones that
	 * are non-null. In edit mode only their codes are filled in.
	 */
	AreaDB proviceBean;
	AreaDB cityBean;
	AreaDB districtBean;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_buy);
		context = this;
		// Injection must run before any annotated view is touched, or the calls below would hit
		// null fields.
		ViewUtils.inject(this);
		pu_top_txt_title.setText("求购发布");
		rightImg.setVisibility(View.INVISIBLE);
		rightText.setVisibility(View.GONE);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TuiChuiDialog();
			}
		});
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super, so it opens the exit confirmation instead of closing
		// the screen. Every other key gets the default handling and its result.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TuiChuiDialog();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 退出弹出框
	 */
	private void TuiChuiDialog() {
		// A new popup is built on each call, and the screen only finishes when the user presses
		// its confirm button.
		menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 确定退出
				menuWindow.dismiss();
				finish();
			}
		}, "确定", "", "确认退出求购发布？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initView() {
		btnConfirm.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		addresLayout.setOnClickListener(this);

		// 初始化有效期
		List<String> valueStr = new ArrayList<String>();
		valueStr.add("请选择有效期");
		valueStr.add("一天");
		valueStr.add("三天");
		valueStr.add("五天");
		valueStr.add("一周");
		valueStr.add("半个月");
		valueStr.add("一个月");
		valueStr.add("三个月");
		valueStr.add("半年");
		valueStr.add("一年");
		valueStr.add("永久");
		valueSpinner.setAdapter(new SelectXialaAdapter(context, valueStr));

		// 判断是否是更新
		Intent intent = getIntent();
		if (intent != null) {
			update = intent.getIntExtra("flag", 0);
		}
		// 更新
		if (update == 1) {
			// 获取更新数据
			Uid = intent.getStringExtra("Uid");
			getupdate();
		}
		// 监测苗木名称
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnConfirm.setImageResource(R.drawable.btn_submit);
				confirmMiaomuName = false;
				btnConfirm.setClickable(true);
			}
		});
		// 数量，价格监听
		numEdit.addTextChangedListener(new MySpecificationTextWatcher(context,
				new SpecificationBean(1, 8), numEdit));
		priceEdit.addTextChangedListener(new MySpecificationTextWatcher(
				context, new SpecificationBean(2, 8), priceEdit));
	}

	/**
	 * 获取苗木名称对应的规格
	 * 
	 * @param miaomuName
	 */
	private void getSpecification(String miaomuName) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", miaomuName);
		params.addBodyParameter("type", "1");
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Get_ProductSpec_By_Name, params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						hideLoading();
						Gson gson = new Gson();
						try {
							SpecificationResult typeResult = gson.fromJson(
									response.result,
									SpecificationResult.class);
							if (typeResult.isSuccess()) {
								procuctTypeList = typeResult.getResult()
										.getList();
								productUid = typeResult.getResult()
										.getProductUid();
								specificationView.setData(procuctTypeList);
								lay_taostText.setVisibility(View.VISIBLE);
								// Locking the button and setting the flag together mark the name
								// as confirmed until the next text change.
								btnConfirm
										.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								scrollMainLayout.postInvalidate();
							} else if (UrlUtil.ERROR_CODE_MIAOMUNOTFOND.equals(typeResult.getError_code())) {
								showToast(typeResult.getMsg());
								// 推荐苗木信息
								Intent intent = new Intent(context,
										SelectMiaomuActivity.class);
								startActivityForResult(intent, 5321);
							} else {
								showToast(typeResult.getMsg());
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
					public void onFailure(HttpException exception,
							String message) {
						super.onFailure(exception, message);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	/**
	 * 获取更新数据
	 */
	private void getupdate() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Get_My_Buy_Update,
				params, new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						hideLoading();
						Gson gson = new Gson();
						try {
							OrderSettingBean bean = gson.fromJson(
									response.result,
									OrderSettingBean.class);
							if (bean.isSuccess()) {
								procuctTypeList = bean.getResult()
										.getProductSpec().getBean();
								productUid = bean.getResult().getProductSpec()
										.getProductUid();
								spValueBean
										.setProcuctTypeList(procuctTypeList);
								// Stored values are rebuilt into one entry per field. A
								// comma-joined value such as "A,B" becomes the list ["A","B"] for
								// multi-select fields. Anything else, including an empty or null
								// value, stays a plain String.
								List<Object> object = new ArrayList<Object>();
								for (int i = 0; i < procuctTypeList.size(); i++) {
									if (!TextUtils.isEmpty(procuctTypeList.get(
											i).getValue())
											&& procuctTypeList.get(i)
													.getValue().contains(",")) {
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
								lay_taostText.setVisibility(View.VISIBLE);
								// setText fires the name watcher, which clears the confirmation.
								// The lock and flag are therefore set again after it; moving them
								// above this call would leave the form unconfirmed.
								nameEdit.setText(bean.getResult()
										.getProductSpec().getProductName());
								btnConfirm
										.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								buyMsg = bean.getResult().getBaseMsg();
								titleEdit.setText(buyMsg.getTitle());
								numEdit.setText(buyMsg.getCount() + "");
								priceEdit
										.setText(TextUtils.isEmpty(buyMsg.getPrice())?"":buyMsg.getPrice());
								remarkEdit.setText(buyMsg.getRemark());
								// Converts the stored validity code to a spinner position. An
								// unknown code falls back to position 0, which then blocks sending
								// until the user picks again.
								valueSpinner.setSelection(
										getIntDate(buyMsg.getEffective()), true);
								if (!TextUtils.isEmpty(buyMsg.getProvince())) {
									proviceBean = new AreaDB();
									proviceBean.setCode(buyMsg.getProvince());
								}
								if (!TextUtils.isEmpty(buyMsg.getCity())) {
									cityBean = new AreaDB();
									cityBean.setCode(buyMsg.getCity());
								}
								if (!TextUtils.isEmpty(buyMsg.getCounty())) {
									districtBean = new AreaDB();
									districtBean.setCode(buyMsg.getCounty());
								}
								if (!TextUtils.isEmpty(buyMsg.getAddress())) {
									addresText.setText(buyMsg.getAddress());
								}
								scrollMainLayout.postInvalidate();
							} else if (UrlUtil.ERROR_CODE_MIAOMUNOTFOND.equals(bean.getError_code())) {
								showToast(bean.getMsg());
								// 推荐苗木信息
								Intent intent = new Intent(context,
										SelectMiaomuActivity.class);
								startActivityForResult(intent, 5321);
							} else {
								showToast(bean.getMsg());
							}

						} catch (Exception e) {
							showToast("解析错误");
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						super.onFailure(exception, message);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnConfirm:
			// 确认苗木名称，获取对应的规格
			nameStr = nameEdit.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				showToast("请输入苗木名称");
				return;
			}
			getSpecification(nameStr);
			break;
		case R.id.btn_send:
			titleStr = titleEdit.getText().toString().trim();
			nameStr = nameEdit.getText().toString().trim();
			priceStr = priceEdit.getText().toString().trim();
			numStr = numEdit.getText().toString().trim();
			dateInt = getDateInt(valueSpinner.getSelectedItemPosition());
			remarkStr = remarkEdit.getText().toString();
			// The checks run in order and stop at the first failure. Price is optional and its
			// format is only checked in sendBuyInfo. The title limit counts chars, so 21
			// characters are refused. The count limit refuses "123456789" (nine digits).
			if (TextUtils.isEmpty(titleStr)) {
				showToast("请输入标题");
				return;
			} else if (titleStr.length() > 20) {
				showToast("标题不能超过20字");
				return;
			} else if (TextUtils.isEmpty(nameStr)) {
				showToast("请输入苗木名称");
				return;
			} else if (!confirmMiaomuName) {
				showToast("请先确定苗木名称");
				return;
			} else if (TextUtils.isEmpty(numStr)) {
				showToast("请输入数量");
				return;
			} else if (numStr.length() > 8) {
				showToast("数量不能大于8位数");
				return;
			} else if (dateInt == 0) {
				showToast("请选择有效期");
				return;
			} else {
				sendBuyInfo();
			}
			break;
		case R.id.addresLayout:
			// 选择用苗地
			Intent intent = new Intent(context, ScreenSelectActivity.class);
			intent.putExtra("JustSelectAddres", true);
			intent.putExtra("CanSelectStreet", false);
			// The picker is not launched again if it is already on top, so rapid taps do not stack
			// copies of it.
			boolean b = ActivityHelper
					.isActivityTopRunning(context,
							"com.mivevel.miaoxintong.activity.search.ScreenSelectActivity");
			if (!b) {
				startActivityForResult(intent, 6321);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Converts a spinner position into the server's validity code; for example, position 6 (一个月)
	 * gives 2 and position 10 (永久) gives 1. A position outside 0..10 gives 0, which onClick treats
	 * as not chosen.
	 */
	private int getDateInt(int sletePos) {
		int i = 0;
		switch (sletePos) {
		case 0:
			// 请选择
			i = 0;
			break;
		case 1:
			// 一天
			i = 6;
			break;
		case 2:
			// 三天
			i = 7;
			break;
		case 3:
			// 五天
			i = 8;
			break;
		case 4:
			// 一周
			i = 9;
			break;
		case 5:
			// 半个月
			i = 10;
			break;
		case 6:
			// 一个月
			i = 2;
			break;
		case 7:
			// 三个月
			i = 3;
			break;
		case 8:
			// 半年
			i = 4;
			break;
		case 9:
			// 一年
			i = 5;
			break;
		case 10:
			// 永久
			i = 1;
			break;
		}
		return i;
	}

	// 获取更新时传来数据对应的选择
	private int getIntDate(int date) {
		int i = 0;
		switch (date) {
		case 0:
			// 请选择
			i = 0;
			break;
		case 10:
			// 半个月
			i = 5;
			break;
		case 6:
			// 一天
			i = 1;
			break;
		case 7:
			// 三天
			i = 2;
			break;
		case 8:
			// 五天
			i = 3;
			break;
		case 9:
			// 一周
			i = 4;
			break;
		case 2:
			// 一个月
			i = 6;
			break;
		case 3:
			// 三个月
			i = 7;
			break;
		case 4:
			// 半年
			i = 8;
			break;
		case 5:
			// 一年
			i = 9;
			break;
		case 1:
			// 永久
			i = 10;
			break;
		}
		return i;
	}

	/**
	 * 发布求购信息
	 */
	private void sendBuyInfo() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		// The same endpoint serves both modes, and the presence of "uid" is what separates an
		// update from a new request.
		if (update == 1) {
			params.addBodyParameter("uid", Uid);
		}
		params.addBodyParameter("title", titleStr);
		params.addBodyParameter("name", nameStr);
		params.addBodyParameter("productUid", productUid);
		params.addBodyParameter("count", numStr);
		// Price is re-sent as a double's string form, so "12" goes out as "12.0". An unparsable
		// price aborts with a toast before any request is made.
		if (!TextUtils.isEmpty(priceStr)) {
			try {
				params.addBodyParameter(
						"price",
						Double.parseDouble(priceStr) + "");
			} catch (Exception e) {
				showToast("请输入正确的价格");
				return;
			}
		}
		params.addBodyParameter("effectiveTime", dateInt + "");
		params.addBodyParameter("remark", remarkStr);
		if (proviceBean != null) {
			params.addBodyParameter("usedProvince", proviceBean.getCode());
		}
		if (cityBean != null) {
			params.addBodyParameter("usedCity", cityBean.getCode());
		}
		if (districtBean != null) {
			params.addBodyParameter("usedCounty", districtBean.getCode());
		}
		// 获取规格
		List<Object> vlList = specificationView.getValueList();
		for (int i = 0; i < procuctTypeList.size(); i++) {
			SpecificationBean spBean = procuctTypeList.get(i);
			if (spBean.getType() == 2 && spBean.getOptionType() == 2) {
				// 等级多选
				List<String> checkedList = (List<String>) vlList.get(i);
				if (checkedList != null && checkedList.size() != 0) {
					for (String nums : checkedList) {
						params.addBodyParameter(spBean.getField(), nums);
					}
				}
			} else {
				String value = (String) vlList.get(i);
				if (!TextUtils.isEmpty(value)) {
					params.addBodyParameter(spBean.getField(), value);
				}
			}
		}
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Send_Update_Buy,
				params, new BaseRequestCallBack<String>(context) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						hideLoading();
						Gson gson = new Gson();
						try {
							BaseBean bean = gson.fromJson(
									response.result, BaseBean.class);
							if (bean.isSuccess()) {
								showToast("发布成功");
								// Result code 654 tells the launching screen that the request was
								// saved.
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
					public void onFailure(HttpException exception,
							String message) {
						super.onFailure(exception, message);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult(request, result, intent);
		// The area picker answers with 1236. A null province resets the label to its prompt, and
		// the city and county fields are overwritten even when they come back null.
		if (request == 6321 && result == 1236) {
			// 选择用苗地
			proviceBean = (AreaDB) intent
					.getSerializableExtra("proviceBean");
			cityBean = (AreaDB) intent.getSerializableExtra("cityBean");
			districtBean = (AreaDB) intent.getSerializableExtra("districtBean");
			if (proviceBean == null) {
				addresText.setText("请选择用苗地");
			} else {
				String addstr = intent.getStringExtra("addStr");
				addresText.setText(addstr);
			}
		}
		// A picked product replaces the name, and the name watcher then clears the confirmation.
		// The user must therefore confirm again, which reloads the specifications for the new
		// name.
		if (request == 5321 && result == 1235) {
			// 推荐苗木信息
			ProductBean selectBean = (ProductBean) intent
					.getSerializableExtra("selectBean");
			if (selectBean != null) {
				nameEdit.setText(selectBean.getProductName());
				productUid = selectBean.getProductUid();
			}
		}
	}
}
