/*
 * A two-page form that publishes a new supply listing, or edits an existing one when the "flag"
 * extra is 1. Page one collects a title and a seedling name, which a server lookup must confirm
 * before the specification view is filled, plus exactly three uploaded images. Page two collects
 * count, optional price, validity period and nursery-base checkboxes. UIFlag is shared by the send
 * button, the top-left arrow and the back key to switch pages. sendSupplyInfo flattens every
 * field, image URL triple and specification value into one POST.
 */
package com.mivevel.miaoxintong.activity.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.GPhDialogActivity;
import com.mivevel.miaoxintong.activity.ImgDetailActivity;
import com.mivevel.miaoxintong.activity.search.SelectMiaomuActivity;
import com.mivevel.miaoxintong.activity.selectimg.Bimp;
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
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.util.Constants;
import com.mivevel.miaoxintong.util.ImageUtils;
import com.mivevel.miaoxintong.util.MySpecificationTextWatcher;
import com.mivevel.miaoxintong.view.BottowPopupWindow;
import com.mivevel.miaoxintong.view.MyEditText;
import com.mivevel.miaoxintong.view.SpecificationSelectView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every request below follows the same pattern: showLoading in onStart, hideLoading plus a toast
 * on failure, and Gson parsing of the string body on success.
 */
public class ReleaseSupplyActivity extends BaseActivity {

	private static final int REQUEST_CODE_MAP = 4;
	/**
	 * Request code for GPhDialogActivity; onActivityResult tells a single-image result (2222) from
	 * a multi-select result (3333) under this one code.
	 */
	private static final int REQUEST_FORM_CAMERA = 5;
	/**
	 * Set by a successful specification lookup, by the edit prefill, or by a product picked in
	 * SelectMiaomuActivity; sent as the productUid body parameter.
	 */
	private String productUid;
	/** ===基本组件=== **/

	private Context context;

	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	/* ===UI层=== */
	@ViewInject(R.id.scrollMainLayout)
	private LinearLayout scrollMainLayout;// ScrollView主布局
	@ViewInject(R.id.btn_send)
	private Button btnSend;

	/**
	 * Becomes 1 only when btn_send passes page-one validation; reset to 0 by the back arrow, the
	 * back key, and an empty nursery-base response.
	 */
	private int UIFlag = 0; // UI层标识 0 基本信息页 1 供应信息页

	/* ↓↓↓↓↓ —基本信息页—↓↓↓↓↓ */
	@ViewInject(R.id.layout1)
	private LinearLayout layout1;

	@ViewInject(R.id.titleEdit)
	private MyEditText titleEdit; // 标题
	@ViewInject(R.id.nameEdit)
	private MyEditText nameEdit; // 苗木名称
	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;// 确认苗木名称

	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView; // 规格view
	@ViewInject(R.id.taostText)
	private TextView taostText; // 确认后，显示提示信息

	@ViewInject(R.id.imgLayout1)
	private ImageView imgLayout1;
	@ViewInject(R.id.img1Delete)
	private ImageView img1Delete;
	@ViewInject(R.id.imgLayout2)
	private ImageView imgLayout2;
	@ViewInject(R.id.img2Delete)
	private ImageView img2Delete;
	@ViewInject(R.id.imgLayout3)
	private ImageView imgLayout3;
	@ViewInject(R.id.img3Delete)
	private ImageView img3Delete;

	/* ↓↓↓↓↓ —供应信息页—↓↓↓↓↓ */
	@ViewInject(R.id.layout2)
	private LinearLayout layout2;
	@ViewInject(R.id.priceEdit)
	private MyEditText priceEdit; // 单价
	@ViewInject(R.id.numEdit)
	private MyEditText numEdit; // 数量
	@ViewInject(R.id.descriptionEdit)
	private MyEditText descriptionEdit; // 描述

	@ViewInject(R.id.valueSpinner)
	private Spinner valueSpinner; // 有效期

	@ViewInject(R.id.checkBoxLayout)
	private LinearLayout checkBoxLayout;

	BottowPopupWindow menuWindow; // 弹出菜单

	private BitmapUtils bitmapUtils;

	private String titleStr, nameStr, priceStr, numStr, remarkStr; // 标题:名字:价格:数量:说明

	/**
	 * Ordered server URLs of uploaded images, where index i drives thumbnail slot i+1; btn_send
	 * needs exactly three entries to leave page one.
	 */
	private List<ImgResult.ImgUrlBean> imgUrlList = new ArrayList<ImgResult.ImgUrlBean>();// 图片路径集合
	/**
	 * haveimgList, haveimgCompressList and haveimgDetailList come from the edit response and are
	 * read in parallel, so the same index means the same image.
	 */
	private List<String> haveimgList = new ArrayList<String>(); // 已有图片
	private List<String> haveimgCompressList = new ArrayList<String>(); // 已有图片
	private List<String> haveimgDetailList = new ArrayList<String>(); // 已有图片

	private String Uid;

	/**
	 * Replaced wholesale by each nursery response; setMiaomuJidiCheckBox builds one checkbox per
	 * entry in this order.
	 */
	private List<MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> miaomuJidiList = new ArrayList<>(); // 苗圃基地集合
	private List<CheckBox> jidiCheckBoxList = new ArrayList<>(); // 苗圃基地选择框集合
	/**
	 * Rebuilt from the checkboxes by getMiaomuJidiSelect just before sending; each entry becomes
	 * one nurseryUid parameter.
	 */
	private List<MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> selectedJidiList = new ArrayList<>(); // 选中苗圃

	/**
	 * Spinner position, sent unchanged as effectiveTime; 0 is the placeholder row, which
	 * validation rejects.
	 */
	private int dateInt = 0; // 有效期int

	private int update = 0; // 0 发布 1 更新
	private OrderSettingBean.UpdateMyBuyMsg buyMsg;
	/**
	 * Filled only in edit mode, pairing the specification definitions with their stored values for
	 * specificationView.setData.
	 */
	private ScreeSpecificationValueListBean spValueBean = new ScreeSpecificationValueListBean();

	/**
	 * True only after a successful lookup or the edit prefill; the nameEdit watcher clears it on
	 * any text change.
	 */
	private boolean confirmMiaomuName = false;// 是否确认苗木名

	/**
	 * Specification definitions; the index of each entry must match the index in
	 * specificationView.getValueList(), because sendSupplyInfo reads both lists by the same i.
	 */
	private List<SpecificationBean> procuctTypeList = new ArrayList<>();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_supply);

		context = this;
		// Injection has to follow setContentView, or the @ViewInject fields would stay null for
		// every listener below.
		ViewUtils.inject(this);

		setTitle("供应发布");

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);

		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		// On page two the arrow goes back to page one instead of leaving; on page one it asks for
		// confirmation before finishing.
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIFlag == 0) {
					TuiChuiDialog();
				} else {
					UIFlag = 0;
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					btnSend.setText("下一步");
				}
			}
		});

		// Row order matters: the selected position is sent as effectiveTime, and the edit prefill
		// selects the row by the stored effective value.
		List<String> valueStr = new ArrayList<String>();
		valueStr.add("请选择有效期");
		valueStr.add("长期");
		valueStr.add("一个月");
		valueStr.add("三个月");
		valueStr.add("半年");
		valueStr.add("一年");
		SelectXialaAdapter valueAdapter = new SelectXialaAdapter(context,
				valueStr);
		// 有效期选择spinner
		valueSpinner.setAdapter(valueAdapter);

		Intent intent = getIntent();
		if (intent != null) {
			update = intent.getIntExtra("flag", 0);
		}

		// 修改操作
		if (update == 1) {
			Uid = intent.getStringExtra("Uid");
			getupdate();
		}

		// Any text change, including a programmatic setText, unlocks the confirm button and
		// requires a new lookup, so a confirmed name cannot be silently edited.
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

		// Each numeric field gets its own MySpecificationTextWatcher with its own
		// SpecificationBean and a reference to the field it watches.
		numEdit.addTextChangedListener(new MySpecificationTextWatcher(context,
				new SpecificationBean(1, 8), numEdit));

		priceEdit.addTextChangedListener(new MySpecificationTextWatcher(context,
				new SpecificationBean(2, 8), priceEdit));
	}

	/**
	 * Builds a new popup on every call; its confirm button dismisses the popup and finishes the
	 * activity, anchored at the bottom centre of mainLayout.
	 */
	private void TuiChuiDialog() {// 退出事件提醒对话框
		menuWindow = new BottowPopupWindow(context,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuWindow.dismiss();
						finish();
					}
				}, "确定", "", "确认退出供应发布？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	// 查询苗木规格
	private void getSpecification(String miaomuName) {
		// Posts the name with type "1" using plain RequestParams, not BaseRequestParams. On
		// success it fills the specification view and locks the confirm button. On
		// ERROR_CODE_MIAOMUNOTFOND it opens SelectMiaomuActivity under request code 5321. Any
		// parse exception, including a null result, ends in the generic server-error toast.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", miaomuName);
		params.addBodyParameter("type", "1");
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Get_ProductSpec_By_Name,
				params, new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							SpecificationResult typeResult = gson.fromJson(
									responseInfo.result, SpecificationResult.class);
							if (typeResult.isSuccess()) {
								procuctTypeList = typeResult.getResult()
										.getList();
								productUid = typeResult.getResult()
										.getProductUid();

								specificationView.setData(procuctTypeList);

								taostText.setVisibility(View.VISIBLE);

								btnConfirm
										.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								// postInvalidate requests a redraw of the scroll layout after the
								// specification view received new rows.
								scrollMainLayout.postInvalidate();
							} else {
								if (UrlUtil.ERROR_CODE_MIAOMUNOTFOND.equals(typeResult.getError_code())) {
									showToast(typeResult.getMsg());
									// 去苗木库选择
									Intent intent = new Intent(context,
											SelectMiaomuActivity.class);
									startActivityForResult(intent, 5321);
								} else {
									showToast(typeResult.getMsg());
								}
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

	private void getupdate() {
		// Loads the listing identified by Uid and prefills both pages: specification values, name,
		// title, count, price, remark, validity, up to three image URL triples, and the nursery
		// checkboxes with their stored checked flags. Unlike the other requests, this parse is not
		// wrapped in a try block.
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Get_My_Supply_Update, params,
				new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						OrderSettingBean bean = gson.fromJson(responseInfo.result,
								OrderSettingBean.class);
						if (bean.isSuccess()) {

							procuctTypeList = bean.getResult().getProductSpec()
									.getBean();
							spValueBean.setProcuctTypeList(procuctTypeList);

							// Builds a value list parallel to procuctTypeList: a stored value
							// "a,b" becomes the list ["a","b"] for multi-choice rows, and "a",
							// empty or null is added unchanged.
							List<Object> object = new ArrayList<Object>();
							for (int i = 0; i < procuctTypeList.size(); i++) {
								if (!TextUtils.isEmpty(procuctTypeList.get(i)
										.getValue())
										&& procuctTypeList.get(i).getValue()
												.contains(",")) {
									List<String> vaList = Arrays
											.asList(procuctTypeList.get(i)
													.getValue().split(","));
									object.add(vaList);
								} else {
									object.add(procuctTypeList.get(i).getValue());
								}
							}
							spValueBean.setValueList(object);

							specificationView.setData(spValueBean);

							taostText.setVisibility(View.VISIBLE);
							productUid = bean.getResult().getProductSpec()
									.getProductUid();
							// setText fires the name watcher, which clears confirmMiaomuName; the
							// lines after it must set the flag back to true, so they have to stay
							// below this call.
							nameEdit.setText(bean.getResult().getProductSpec()
									.getProductName());

							btnConfirm.setImageResource(R.drawable.btn_submit_s);
							btnConfirm.setClickable(false);
							confirmMiaomuName = true;

							// 供应信息
							buyMsg = bean.getResult().getBaseMsg();

							titleEdit.setText(buyMsg.getTitle());
							// Count is concatenated into a string, so a count of 50 shows as "50".
							numEdit.setText(buyMsg.getCount() + "");
							priceEdit
									.setText(TextUtils.isEmpty(buyMsg.getPrice()) ? ""
											: buyMsg.getPrice());
							descriptionEdit.setText(buyMsg.getRemark());
							// The stored effective value is used directly as the spinner position,
							// matching the order of the valueStr rows.
							valueSpinner.setSelection(buyMsg.getEffective(),
									true);

							scrollMainLayout.postInvalidate();

							// 以下是图片处理
							haveimgList = bean.getResult().getImages();
							haveimgCompressList = bean.getResult().getImagesCompress();
							haveimgDetailList = bean.getResult().getImagesDetail();
							// Copies one, two or three image triples by index, so the compressed
							// and detail lists must be at least as long as haveimgList. With zero
							// or more than three images nothing is added, and changeImgView has no
							// branch for sizes above three.
							if (haveimgList.size() == 1) {
								ImgResult imgResult = new ImgResult();
								ImgResult.ImgUrlBean imgList = imgResult.new ImgUrlBean();
								imgList.setUrl(haveimgList.get(0));
								imgList.setCompressurl(haveimgCompressList.get(0));
								imgList.setDetailurl(haveimgDetailList.get(0));
								imgUrlList.add(imgList);
							} else if (haveimgList.size() == 2) {
								ImgResult imgResult = new ImgResult();
								ImgResult.ImgUrlBean imgList = imgResult.new ImgUrlBean();
								imgList.setUrl(haveimgList.get(0));
								imgList.setCompressurl(haveimgCompressList.get(0));
								imgList.setDetailurl(haveimgDetailList.get(0));
								imgUrlList.add(imgList);
								ImgResult.ImgUrlBean imgList1 = imgResult.new ImgUrlBean();
								imgList1.setUrl(haveimgList.get(1));
								imgList1.setCompressurl(haveimgCompressList.get(1));
								imgList1.setDetailurl(haveimgDetailList.get(1));
								imgUrlList.add(imgList1);
							} else if (haveimgList.size() == 3) {
								ImgResult imgResult = new ImgResult();
								ImgResult.ImgUrlBean imgList = imgResult.new ImgUrlBean();
								imgList.setUrl(haveimgList.get(0));
								imgList.setCompressurl(haveimgCompressList.get(0));
								imgList.setDetailurl(haveimgDetailList.get(0));
								imgUrlList.add(imgList);
								ImgResult.ImgUrlBean imgList1 = imgResult.new ImgUrlBean();
								imgList1.setUrl(haveimgList.get(1));
								imgList1.setCompressurl(haveimgCompressList.get(1));
								imgList1.setDetailurl(haveimgDetailList.get(1));
								imgUrlList.add(imgList1);
								ImgResult.ImgUrlBean imgList2 = imgResult.new ImgUrlBean();
								imgList2.setUrl(haveimgList.get(2));
								imgList2.setCompressurl(haveimgCompressList.get(2));
								imgList2.setDetailurl(haveimgDetailList.get(2));
								imgUrlList.add(imgList2);
							}
							changeImgView(haveimgList.size());

							// 以下是苗圃设置
							miaomuJidiList = bean.getResult().getNurseryList();
							if (miaomuJidiList != null
									&& miaomuJidiList.size() > 0) {
								setMiaomuJidiCheckBox();
							} else {
								showToast("请先设置苗圃基地");
								// Forces the form back to page one, because page two cannot be
								// sent without at least one nursery base.
								UIFlag = 0;
								layout1.setVisibility(View.VISIBLE);
								layout2.setVisibility(View.GONE);
								btnSend.setText("下一步");
							}
						} else {
							if (UrlUtil.ERROR_CODE_MIAOMUNOTFOND.equals(bean.getError_code())) {
								showToast(bean.getMsg());
								// 去苗木库选择
								Intent intent = new Intent(context,
										SelectMiaomuActivity.class);
								startActivityForResult(intent, 5321);
							} else {
								showToast(bean.getMsg());
							}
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

	// 点击响应事件
	@OnClick({ R.id.btnConfirm, R.id.btn_send, R.id.imgLayout1, R.id.img1Delete,
			R.id.imgLayout2, R.id.img2Delete, R.id.imgLayout3, R.id.img3Delete })
	private void onBtnClick(View v) {
		// imgUrls and intent are created on every click but used only by the image-slot branches.
		ArrayList<String> imgUrls = new ArrayList<String>();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnConfirm: // 确定苗木名称

			// The confirm button looks up the untrimmed text; btn_send trims the name before
			// validating it.
			nameStr = nameEdit.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				showToast("请输入苗木名称");
			} else {
				getSpecification(nameStr);
			}

			break;
		case R.id.btn_send:
			if (UIFlag == 0) {
				titleStr = titleEdit.getText().toString().trim();
				nameStr = nameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(titleStr)) {
					showToast("请输入标题");
				} else if (titleStr.length() > 20) {
					showToast("标题不能超过20字");
				} else if (TextUtils.isEmpty(nameStr)) {
					showToast("请输入苗木名称");
				} else if (!confirmMiaomuName) {
					showToast("请先确定苗木名称");
				} else if (imgUrlList == null || imgUrlList.size() != 3) {
					showToast("请添加三张苗木图片");
				} else {
					UIFlag = 1;
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					btnSend.setText("确认发布");

					// Only a new listing fetches nursery bases here. Each time page two opens,
					// setMiaomuJidiCheckBox rebuilds the boxes, which drops checks made on an
					// earlier visit.
					if (update == 0) {
						getMiaomuJidi(); // 调取苗木基地
					}
				}
			} else {
				// Price may be empty; it is parsed and checked only inside sendSupplyInfo.
				priceStr = priceEdit.getText().toString().trim();
				numStr = numEdit.getText().toString().trim();
				dateInt = valueSpinner.getSelectedItemPosition();
				remarkStr = descriptionEdit.getText().toString();
				if (TextUtils.isEmpty(numStr)) {
					showToast("请输入数量");
				} else if (numStr.length() > 8) {
					showToast("数量不能大于8位数");
				} else if (dateInt == 0) {
					showToast("请选择有效期");
				} else {
					// Selection is read from the live checkboxes on every send, not cached from an
					// earlier tap.
					getMiaomuJidiSelect();
					if (selectedJidiList.size() == 0) {
						showToast("请至少选择一个苗木基地");
					} else {
						sendSupplyInfo();
					}
				}
			}
			break;
		case R.id.imgLayout1:
			// An empty slot opens the picker limited to the remaining capacity; for example, with
			// one image uploaded, maxPicSize is 3 - 1 = 2. A filled slot opens ImgDetailActivity
			// with that single URL. Bimp.drr is cleared first so a multi-select starts with no
			// leftover paths.
			if (imgUrlList.size() < 1) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}
				intent.setClass(context, GPhDialogActivity.class);
				intent.putExtra("maxPicSize", 3 - imgUrlList.size());
				startActivityForResult(intent, REQUEST_FORM_CAMERA);
				overridePendingTransition(R.anim.push_alpha_in,
						R.anim.push_alpha_out);
			} else {
				imgUrls.clear();
				imgUrls.add(imgUrlList.get(0).getUrl());
				intent.setClass(context, ImgDetailActivity.class);
				intent.putStringArrayListExtra("PicList", imgUrls);
				startActivity(intent);
			}
			break;
		case R.id.img1Delete:
			// Deletion is immediate through showDeleteDialog; no dialog is actually shown.
			showDeleteDialog(0);
			break;
		case R.id.imgLayout2:
			// The slot test uses the list size, so tapping slot 2 while it is empty opens the
			// picker even if slot 1 is also empty.
			if (imgUrlList.size() < 2) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}
				intent.setClass(context, GPhDialogActivity.class);
				intent.putExtra("maxPicSize", 3 - imgUrlList.size());
				startActivityForResult(intent, REQUEST_FORM_CAMERA);
				overridePendingTransition(R.anim.push_alpha_in,
						R.anim.push_alpha_out);
			} else {
				imgUrls.clear();
				imgUrls.add(imgUrlList.get(1).getUrl());
				intent.setClass(context, ImgDetailActivity.class);
				intent.putStringArrayListExtra("PicList", imgUrls);
				startActivity(intent);
			}

			break;
		case R.id.img2Delete:
			showDeleteDialog(1);
			break;
		case R.id.imgLayout3:
			if (imgUrlList.size() < 3) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
				}
				intent.setClass(context, GPhDialogActivity.class);
				intent.putExtra("maxPicSize", 3 - imgUrlList.size());
				startActivityForResult(intent, REQUEST_FORM_CAMERA);
				overridePendingTransition(R.anim.push_alpha_in,
						R.anim.push_alpha_out);
			} else {
				imgUrls.clear();
				imgUrls.add(imgUrlList.get(2).getUrl());
				intent.setClass(context, ImgDetailActivity.class);
				intent.putStringArrayListExtra("PicList", imgUrls);
				startActivity(intent);
			}
			break;
		case R.id.img3Delete:
			showDeleteDialog(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one POST from the cached strings that btn_send read. The uid parameter is added only
	 * when editing.
	 */
	private void sendSupplyInfo() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		if (update == 1) {
			params.addBodyParameter("uid", Uid);
		}
		params.addBodyParameter("title", titleStr);
		params.addBodyParameter("name", nameStr);
		params.addBodyParameter("productUid", productUid);// 苗木id
		params.addBodyParameter("count", numStr);
		// An empty price is omitted. A price is re-serialised through Double, so "12" is sent as
		// "12.0". A price that fails to parse aborts the whole send before any request is made.
		if (!TextUtils.isEmpty(priceStr)) {
			try {
				params.addBodyParameter("price",
						Double.parseDouble(priceStr) + "");
			} catch (Exception e) {
				showToast("请输入正确的价格");
				return;
			}
		}
		params.addBodyParameter("effectiveTime", dateInt + "");
		params.addBodyParameter("remark", remarkStr);

		// One nurseryUid parameter per selected base, repeated under the same name.
		for (MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean bean : selectedJidiList) {
			params.addBodyParameter("nurseryUid", bean.getUid()); // 苗木基地id
		}

		// Each image adds one value to each of the three parallel parameters, so the server can
		// pair them by position.
		if (imgUrlList != null && imgUrlList.size() > 0) {
			for (ImgResult.ImgUrlBean imgUrlBean : imgUrlList) {
				params.addBodyParameter("imageUrls", imgUrlBean.getUrl()); // imageUrls
				params.addBodyParameter("imageCompressUrls", imgUrlBean.getCompressurl()); //压缩后的图片
				params.addBodyParameter("imageDetailUrls", imgUrlBean.getDetailurl()); //详情图片
			}

		}
		
		// 苗木规格
		List<Object> vlList = specificationView.getValueList();
		for (int i = 0; i < procuctTypeList.size(); i++) {
			SpecificationBean spBean = procuctTypeList.get(i);
			if (spBean.getType() == 2 && spBean.getOptionType() == 2) {
				@SuppressWarnings("unchecked")
				List<String> checkedList = (List<String>) vlList.get(i);
				if (checkedList != null && checkedList.size() != 0) {
					for (String str : checkedList) {
						params.addBodyParameter(spBean.getField(), str);
					}
				}
			} else {
				String value = (String) vlList.get(i);
				if (!TextUtils.isEmpty(value)) {
					params.addBodyParameter(spBean.getField(), value);
				}
			}
		}

		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Send_Update_Supply, params,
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
								showToast("发布成功");
								// Result code 654 tells the calling screen that a listing was
								// published or updated.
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

	/**
	 * Fetches the user's nursery bases with the base request parameters only. A non-empty list
	 * becomes checkboxes; an empty or null list returns the form to page one.
	 */
	private void getMiaomuJidi() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Send_Supply_GetMiaomuJidi, params,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							MiaomuJidiResult result = gson.fromJson(responseInfo.result,
									MiaomuJidiResult.class);
							if (result.isSuccess()) {
								miaomuJidiList = result.getResult().getList();
								if (miaomuJidiList != null
										&& miaomuJidiList.size() > 0) {
									setMiaomuJidiCheckBox();
								} else {
									showToast("请先设置苗圃基地");
									UIFlag = 0;
									layout1.setVisibility(View.VISIBLE);
									layout2.setVisibility(View.GONE);
									btnSend.setText("下一步");
								}
							} else {
								showToast(result.getMsg());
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
	 * Clears old boxes before adding new ones so repeated calls never duplicate them. Each box
	 * keeps its bean as its tag, so getMiaomuJidiSelect can map checked boxes back to nursery
	 * uids. A box starts checked when its bean's checked flag is set.
	 */
	private void setMiaomuJidiCheckBox() {
		checkBoxLayout.removeAllViews();
		jidiCheckBoxList.clear();
		for (int i = 0; i < miaomuJidiList.size(); i++) {
			MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean jidiBean = miaomuJidiList.get(i);
			CheckBox tempButton = new CheckBox(context);
			tempButton.setButtonDrawable(R.drawable.checkbox_miaomujidi_stey);
			tempButton.setPadding(ActivityHelper.dip2px(20), 5, 5, 5);
			tempButton.setText(jidiBean.getName());
			tempButton.setTag(jidiBean);
			tempButton.setTextColor(getResources().getColor(R.color.text_gray));
			tempButton.setTextSize(14);
			if (jidiBean.isChecked()) {
				tempButton.setChecked(true);
			}
			jidiCheckBoxList.add(tempButton);
			checkBoxLayout.addView(tempButton, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Clears and refills selectedJidiList in checkbox order from the boxes that are currently
	 * checked.
	 */
	private void getMiaomuJidiSelect() {
		selectedJidiList.clear();
		if (jidiCheckBoxList != null && jidiCheckBoxList.size() > 0) {
			for (CheckBox checkBox : jidiCheckBoxList) {
				if (checkBox.isChecked()) {
					selectedJidiList
							.add((MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean) checkBox
									.getTag());
				}
			}
		}
	}

	// 上传图片
	private void loadImgData(final String imgPath) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(imgPath));
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Upload_Img, params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							ImgResult result = gson.fromJson(
									responseInfo.result, ImgResult.class);
							if (result.isSuccess()) {
								ImgResult.ImgUrlBean bean = result.getResult();
								showToast("图片上传成功");
								imgUrlList.add(bean);

								File file = new File(imgPath);
								if (file.exists()) {
									Bitmap bp = BitmapFactory
											.decodeFile(imgPath);
									if (null != bp) {
										changeImgView(imgUrlList.size());
									} else {
										showToast("图片有误");
									}
								} else {
									Toast.makeText(context,
											R.string.ToastFileNotFound, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								showToast(result.getMsg());
							}

						} catch (Exception e) {
							showToast("服务器错误");
						}

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	// 图片列表显示
	@SuppressLint("NewApi")
	private void changeImgView(int imgSize) {
		if (imgSize == 0) {
			imgLayout1.setImageResource(R.drawable.icon_add_pics);
			imgLayout2.setImageResource(R.drawable.icon_add_picz);
			imgLayout3.setImageResource(R.drawable.icon_add_pich);
			img1Delete.setVisibility(View.GONE);
			img2Delete.setVisibility(View.GONE);
			img3Delete.setVisibility(View.GONE);
		} else if (imgSize == 1) {
			imgLayout1.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout1, imgUrlList.get(0).getCompressurl(),
					new MyBitmapLoadCallBack());
			imgLayout2.setImageResource(R.drawable.icon_add_picz);
			imgLayout3.setImageResource(R.drawable.icon_add_pich);
			img1Delete.setVisibility(View.VISIBLE);
			img2Delete.setVisibility(View.GONE);
			img3Delete.setVisibility(View.GONE);
		} else if (imgSize == 2) {
			imgLayout1.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout1, imgUrlList.get(0).getCompressurl(),
					new MyBitmapLoadCallBack());
			imgLayout2.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout2, imgUrlList.get(1).getCompressurl(),
					new MyBitmapLoadCallBack());
			imgLayout3.setImageResource(R.drawable.icon_add_pich);
			img1Delete.setVisibility(View.VISIBLE);
			img2Delete.setVisibility(View.VISIBLE);
			img3Delete.setVisibility(View.GONE);
		} else if (imgSize == 3) {
			imgLayout1.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout1, imgUrlList.get(0).getCompressurl(),
					new MyBitmapLoadCallBack());
			img1Delete.setVisibility(View.VISIBLE);
			imgLayout2.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout2, imgUrlList.get(1).getCompressurl(),
					new MyBitmapLoadCallBack());
			img2Delete.setVisibility(View.VISIBLE);
			imgLayout3.setVisibility(View.VISIBLE);
			bitmapUtils.display(imgLayout3, imgUrlList.get(2).getCompressurl(),
					new MyBitmapLoadCallBack());
			img3Delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes by index, and later images shift left: deleting index 0 of [A,B,C] leaves [B,C],
	 * shown in slots 1 and 2. An index past the end does nothing.
	 */
	private void showDeleteDialog(int position) {
		if (imgUrlList != null && imgUrlList.size() > position) {
			imgUrlList.remove(position);
			changeImgView(imgUrlList.size());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FORM_CAMERA:
			if (resultCode == 2222) {
				// 单张图片
				String imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath)
						&& imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				File file = new File(imagePath);
				if (file.exists()) {
					showLoading();
					// ImageUtils.getimage is given the path and Constants.ImgCollect, and its
					// returned path is what gets uploaded.
					loadImgData(ImageUtils.getimage(imagePath,
							Constants.ImgCollect));
				} else {
					showToast("图片有误");
				}
			}
			if (resultCode == 3333) {
				// 多选
				if (Bimp.drr != null && Bimp.drr.size() < 4) {
					showLoading();
					for (String path : Bimp.drr) {
						loadImgData(ImageUtils
								.getimage(path, Constants.ImgCollect));
					}
				}
			}
			break;
		case 5321:
			// A product chosen in SelectMiaomuActivity fills the name and productUid. The setText
			// fires the name watcher, so the user still has to press confirm again.
			if (resultCode == 1235) {
				ProductBean selectBean = (ProductBean) data
						.getSerializableExtra("selectBean");
				if (selectBean != null) {
					nameEdit.setText(selectBean.getProductName());
					productUid = selectBean.getProductUid();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On page two, back returns to page one and returns false. On page one, back shows the
		// exit popup and returns true, consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (UIFlag == 1) {
				UIFlag = 0;
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				btnSend.setText("下一步");
				return false;
			} else {
				TuiChuiDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes each loaded thumbnail through ImageUtils.resizeImageRound with 170 and 20 before
	 * showing it; a failed load shows not_img_nor instead.
	 */
	class MyBitmapLoadCallBack extends BitmapLoadCallBack<View> {
		@Override
		public void onLoadCompleted(View view, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			Bitmap resized = ImageUtils.resizeImageRound(bitmap, 170, 20);
			((ImageView) view).setImageBitmap(resized);
		}

		@Override
		public void onLoadFailed(View view, String uri, Drawable drawable) {
			((ImageView) view).setImageResource(R.drawable.not_img_nor);
		}
	}

	/**
	 * Gson target for the upload response, with result holding one URL triple. ImgUrlBean is a
	 * non-static inner class, which is why getupdate creates instances through imgResult.new.
	 */
	class ImgResult extends BaseBean {
		private ImgUrlBean result;

		public ImgUrlBean getResult() {
			return result;
		}

		public void setResult(ImgUrlBean result) {
			this.result = result;
		}

		/**
		 * One uploaded image: url is shown in ImgDetailActivity and sent as imageUrls, compressurl
		 * feeds the thumbnails and imageCompressUrls, and detailurl is sent as imageDetailUrls.
		 */
		public class ImgUrlBean {
			private String compressurl;
			private String url;
			private String detailurl;

			public String getDetailurl() {
				return detailurl;
			}

			public void setDetailurl(String detailurl) {
				this.detailurl = detailurl;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getCompressurl() {
				return compressurl;
			}

			public void setCompressurl(String compressurl) {
				this.compressurl = compressurl;
			}
		}
	}

	/**
	 * Gson target for the nursery response, nested as result.list; the edit response reuses the
	 * inner bean type for its nursery list.
	 */
	public class MiaomuJidiResult extends BaseBean {
		private MiaomuJidiBeanList result;

		public MiaomuJidiBeanList getResult() {
			return result;
		}

		public void setResult(MiaomuJidiBeanList result) {
			this.result = result;
		}

		public class MiaomuJidiBeanList {
			private List<MiaomuJidiBean> list;

			public List<MiaomuJidiBean> getList() {
				return list;
			}

			public void setList(List<MiaomuJidiBean> list) {
				this.list = list;
			}

			public class MiaomuJidiBean {
				private String name;
				private String uid;
				/**
				 * Read only when building checkboxes to preselect them; the code never writes user
				 * ticks back into this flag.
				 */
				boolean checked;

				public boolean isChecked() {
					return checked;
				}

				public void setChecked(boolean checked) {
					this.checked = checked;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getUid() {
					return uid;
				}

				public void setUid(String uid) {
					this.uid = uid;
				}
			}
		}
	}
}
