/*
 * Shows one supply listing and lets the user act on it. onCreate injects the views and registers
 * an update receiver, then calls inintview, which reads the Ismy and Uid extras. It loads either
 * the public detail, with related supplies and a collect toggle, or the owner's detail, with edit
 * and share. Both loaders fill the same header views, then rebuild the spec rows through
 * setspecList and the image pager through initViewPager. Opening another listing in place pushes
 * the current Uid onto showProIDList, and onBack pops it to reload the earlier listing before it
 * finally finishes. The fields postion, ID, Uid and supplyDetail are shared state that the click
 * handlers read.
 */
package com.mivevel.miaoxintong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.login.LoginActivity;
import com.mivevel.miaoxintong.activity.release.ReleaseSupplyActivity;
import com.mivevel.miaoxintong.adapter.SupplyAdapter;
import com.mivevel.miaoxintong.adapter.ViewPagerAdapter;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.SupplyBean;
import com.mivevel.miaoxintong.bean.SupplyDetailBean;
import com.mivevel.miaoxintong.bean.SupplyDetailBean.SpecList;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.util.Constants;
import com.mivevel.miaoxintong.view.XListView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the single click listener for the header buttons, pager arrows, spec toggle, share
 * button and contact views, dispatching on view id in onClick.
 */
public class SupplyDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * The fields below are bound by ViewUtils.inject in onCreate, so they are null until
	 * setContentView and inject have both run.
	 */
	@ViewInject(R.id.list_buy_detail)
	private XListView list_buy_detail;

	@ViewInject(R.id.txt_gy_address)
	private TextView txt_gy_address;

	@ViewInject(R.id.txt_gy_liulan)
	private TextView txt_gy_liulan;

	@ViewInject(R.id.txt_supply_detail_number)
	private TextView txt_supply_detail_number;

	@ViewInject(R.id.txt_supply_detail_money)
	private TextView txt_supply_detail_money;

	@ViewInject(R.id.txt_supply_detail_miaopu)
	private TextView txt_supply_detail_miaopu;

	@ViewInject(R.id.txt_supply_detail_time)
	private TextView txt_supply_detail_time;

	@ViewInject(R.id.btn_left)
	private ImageView btn_left;

	@ViewInject(R.id.btn_right)
	private ImageView btn_right;

	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;

	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;

	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;

	@ViewInject(R.id.viewpager_top)
	private ViewPager mViewpager;

	@ViewInject(R.id.lay_supply_call)
	private LinearLayout lay_supply_call;

	@ViewInject(R.id.lay_supply_message)
	private LinearLayout lay_supply_message;

	@ViewInject(R.id.lay_spec)
	private LinearLayout lay_spec;

	@ViewInject(R.id.txt_supply_title)
	private TextView txt_supply_title;

	@ViewInject(R.id.txt_supply_detail_name)
	private TextView txt_supply_detail_name;

	@ViewInject(R.id.txt_supply_detail_description)
	private TextView txt_supply_detail_description;

	@ViewInject(R.id.txt_supply_detail_phone)
	private TextView txt_supply_detail_phone;

	@ViewInject(R.id.txt_supply_detail_endtime)
	private TextView txt_supply_detail_endtime;

	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;

	@ViewInject(R.id.lay_supply_last)
	private LinearLayout lay_supply_last;

	@ViewInject(R.id.img_supply_change)
	private ImageView img_supply_change;

	@ViewInject(R.id.lay_change)
	private LinearLayout lay_change;

	@ViewInject(R.id.txt_supply_change)
	private TextView txt_supply_change;

	@ViewInject(R.id.viewpagerLayout)
	private LinearLayout viewpagerLayout;

	@ViewInject(R.id.scrollView1)
	private ScrollView scrollView1;

	@ViewInject(R.id.shareLayout)
	private LinearLayout shareLayout;

	@ViewInject(R.id.shareBtn)
	private Button shareBtn;

	@ViewInject(R.id.tt_supply_detail_miaopu)
	private TextView tt_supply_detail_miaopu;

	@ViewInject(R.id.lay_supply_detail_miaopu)
	private LinearLayout lay_supply_detail_miaopu;

	@ViewInject(R.id.fl_cai)
	private FrameLayout fl_cai;
	
	@ViewInject(R.id.supplyDeleteFlagLayout)
	private LinearLayout supplyDeleteFlagLayout;

	
	@ViewInject(R.id.botContact)
    private LinearLayout botContact;

	/**
	 * Related supplies shown under a public listing. The adapter receives this list, and
	 * onItemClick indexes into it, so it must stay in step with the adapter's list.
	 */
	private List<SupplyBean> supplyList = new ArrayList<SupplyBean>();
	/**
	 * Spec rows drawn by setspecList. Each load replaces it with the server's spec list plus a
	 * leading product-name entry.
	 */
	private List<SpecList> specList = new ArrayList<SpecList>();
	/**
	 * Number of pager pages built in initViewPager, reset from the picList size on every build.
	 */
	private int topImageCount = 3;
	/**
	 * Contact number of the shown listing, used by the call and message views. It stays empty
	 * until a detail loads.
	 */
	String phone = "";
	private Context context;
	/**
	 * 0 means the public view; any other value switches inintview and onBack to the owner's view.
	 */
	private int Ismy = 0;
	/**
	 * Collect toggle state: 1 when not collected, so a tap saves; 0 when collected, so a tap
	 * deletes using ID.
	 */
	int postion = 1;
	/**
	 * Last loaded detail. It is null until a load succeeds, and GetSupplySave and the edit button
	 * read it without a null check.
	 */
	SupplyDetailBean.SupplyDetail supplyDetail;
	/**
	 * While true, setspecList hides spec rows whose value is 不限.
	 */
	boolean specCollapsed = true;
	/**
	 * Uid of the collect record that DeleteSupply needs. It is set from the detail or from the
	 * save response.
	 */
	String ID;
	private SupplyAdapter supplyAdapter;
	/**
	 * Uid of the listing currently shown and sent by the requests. It is replaced when the user
	 * opens a related listing.
	 */
	public String Uid;
	/**
	 * Back stack of previously shown listing uids. onItemClick and the receiver push onto it, and
	 * onBack pops from it.
	 */
	private List<String> showProIDList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_detail);
		ViewUtils.inject(this);
		context = this;
		// Paired with unregisterReceiver in onDestroy. A broadcast carrying a Uid extra switches
		// this screen to a different listing.
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.miaoxintong.activity.SupplyDetailActivity.update"));
		inintview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Uid = null;

		unregisterReceiver(receiver);
	}

	private void inintview() {
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_txt_title.setText("供应详情");

		Intent intent = getIntent();
		if (intent != null) {
			// Without the extras, Ismy stays 0 and the public view is used.
			Ismy = intent.getIntExtra("Ismy", 0);
			Uid = intent.getStringExtra("Uid");
		}

		// The public view shows the collect icon. The owner's view shows an edit label and hides
		// the address line.
		if (Ismy == 0) {
			rightImg.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			rightImg.setImageResource(R.drawable.img_gy_shoucang);
			GetSupplyDetail();
		} else {
			rightImg.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("编辑");
			txt_gy_address.setVisibility(View.INVISIBLE);
			GetMySupplyDetail();
		}

		pu_top_btn_left.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		rightText.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		lay_change.setOnClickListener(this);
		lay_supply_message.setOnClickListener(this);
		lay_supply_call.setOnClickListener(this);
		// Both pull gestures are off, because the list only shows the related supplies loaded with
		// the detail.
		list_buy_detail.setPullLoadEnable(false);
		list_buy_detail.setPullRefreshEnable(false);
		supplyAdapter = new SupplyAdapter(context, supplyList);
		list_buy_detail.setAdapter(supplyAdapter);
		list_buy_detail.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The current uid is pushed first so onBack can return to it. The adapter position
				// is one ahead of the supplyList index, so row 1 reads index 0.
				showProIDList.add(Uid);
				Uid = supplyList.get(position - 1).getUid();
				GetSupplyDetail();
				// Scrolls back to the top so the header of the newly loaded listing is visible.
				scrollView1.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 456 is the request code used when the editor is launched from onClick. On result code
		// 654 the owner's detail is reloaded, and the same code is set as this screen's result.
		if (requestCode == 456 && resultCode == 654) {
			GetMySupplyDetail();
			setResult(654);
		}
	}

	/**
	 * Loads the public detail for Uid and fills the header, spec and pager views and the related
	 * list. A server error, a missing detail or a transport failure closes the screen, while no
	 * network only shows a toast.
	 */
	public void GetSupplyDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Uid);
		// access_id is sent only when a non-empty one is stored in shared data, so the request
		// also goes out without it.
		if (!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id"))) {
			params.addBodyParameter("access_id",
					Constants.getAccess_id(context));
		}

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST,
					UrlUtil.Get_Supply_Info,
					params, new BaseRequestCallBack<String>(context) {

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
							SupplyDetailBean bean = new Gson().fromJson(responseInfo.result, SupplyDetailBean.class);
							if (bean.isSuccess()) {
								supplyDetail = bean.getResult().getDetail();
								if (supplyDetail != null) {
									supplyList.clear();
									txt_gy_address.setText(supplyDetail
											.getAddress());

									txt_gy_liulan.setText(supplyDetail
											.getViews());
									txt_supply_title
											.setText(supplyDetail.getTitle());
									txt_supply_detail_name.setText(supplyDetail
											.getSupplybuyName());
									txt_supply_detail_number
											.setText(supplyDetail.getCount()
													+ "棵");
									txt_supply_detail_money
											.setText(supplyDetail.getPrice()
													+ "/每棵");
									tt_supply_detail_miaopu.setText("供应地址");
									txt_supply_detail_miaopu
											.setText(supplyDetail.getAddress());

									txt_supply_detail_time
											.setText(supplyDetail
													.getCreateTime());
									txt_supply_detail_endtime
											.setText(supplyDetail.getEndTime());
									phone = supplyDetail.getPhone();
									txt_supply_detail_phone.setText(phone);
									txt_supply_detail_description
											.setText(supplyDetail
													.getDescription());
									// 数据状态为1时显示删除标记
									if (supplyDetail.getDataState() == 1) {
										supplyDeleteFlagLayout.setVisibility(View.VISIBLE);
									} else {
										supplyDeleteFlagLayout.setVisibility(View.GONE);
									}
									// The collect state from the server seeds the toggle.
									// Collected sets postion to 0 and keeps the collect uid in ID
									// for a later delete.
									if (supplyDetail.isCollect()) {
										rightImg.setImageResource(R.drawable.img_shoucang);
										postion = 0;
										ID = supplyDetail.getCollectUid();
									} else {
										rightImg.setImageResource(R.drawable.img_gy_shoucang);
										postion = 1;
									}
									// The server's spec list replaces the field. A 苗木名称 row
									// holding the product name is then inserted at index 0 so it
									// is drawn first.
									specList.clear();
									specList = supplyDetail.getSpec();
									SpecList sp = bean.new SpecList();
									sp.setName("苗木名称");
									List<String> valuseStr = new ArrayList<String>();
									valuseStr.add(supplyDetail.getProductName());
									sp.setValue(valuseStr);
									specList.add(0, sp);
									setspecList();

									// supplyList is reassigned before setList so that onItemClick
									// reads the same list the adapter shows.
									supplyList = bean.getResult().getList();
									supplyAdapter.setList(supplyList);
									initViewPager();
									// The public view hides sharing and shows the call and message
									// bar; GetMySupplyDetail does the opposite.
									shareLayout.setVisibility(View.GONE);
									botContact.setVisibility(View.VISIBLE);
								} else {
									showToast("该条数据不存在 请下拉刷新");
									finish();
								}

							} else {
								showToast(bean.getMsg());
								finish();
							}

						}

						// Any transport failure closes the screen after the toast.
						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
							finish();
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * Loads the owner's detail for Uid. Unlike the public load, it also finishes the screen when
	 * there is no network. It hides the related list and shows the nursery names instead.
	 */
	public void GetMySupplyDetail() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST,
					UrlUtil.Get_Supply_My_Info,
					params, new BaseRequestCallBack<String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							hideLoading();
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							SupplyDetailBean bean = new Gson().fromJson(
									responseInfo.result, SupplyDetailBean.class);
							if (bean.isSuccess()) {
								supplyDetail = bean.getResult().getDetail();
								if (supplyDetail != null) {
									txt_gy_address.setText(supplyDetail
											.getAddress());

									txt_gy_liulan.setText(supplyDetail
											.getViews());
									txt_supply_title
											.setText(supplyDetail.getTitle());
									txt_supply_detail_name.setText(supplyDetail
											.getSupplybuyName());

									txt_supply_detail_number
											.setText(supplyDetail.getCount()
													+ "棵");
									txt_supply_detail_money
											.setText(supplyDetail.getPrice()
													+ "/每棵");

									txt_supply_detail_time
											.setText(supplyDetail
													.getCreateTime());
									txt_supply_detail_endtime
											.setText(supplyDetail.getEndTime());
									phone = supplyDetail.getPhone();
									txt_supply_detail_phone.setText(phone);
									txt_supply_detail_description
											.setText(supplyDetail
													.getDescription());

									txt_supply_detail_miaopu
											.setVisibility(View.GONE);
									fl_cai.setVisibility(View.GONE);
									list_buy_detail.setVisibility(View.GONE);
									// Cleared first because this method runs again after an edit;
									// otherwise the names would be appended a second time.
									lay_supply_detail_miaopu.removeAllViews();
									for (int i = 0; i < bean.getResult()
											.getNurseryNames().size(); i++) {
										TextView txt = new TextView(context);
										txt.setText(bean.getResult()
												.getNurseryNames().get(i));
										txt.setTextColor(getResources()
												.getColor(R.color.text_normal));
										lay_supply_detail_miaopu.addView(txt);
									}
									specList.clear();
									specList = supplyDetail.getSpec();
									SpecList sp = bean.new SpecList();
									sp.setName("苗木名称");
									List<String> valuseStr = new ArrayList<String>();
									valuseStr.add(supplyDetail.getProductName());
									sp.setValue(valuseStr);
									specList.add(0, sp);
									setspecList();
									initViewPager();
									shareLayout.setVisibility(View.VISIBLE);
									botContact.setVisibility(View.GONE);
								} else {
									showToast("该条数据不存在 请下拉刷新");
									finish();
								}
							} else {
								showToast(bean.getMsg());
								finish();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
							finish();
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
			finish();
		}
	}

	/**
	 * Collects the shown listing. It needs supplyDetail to be loaded, and it overwrites Uid with
	 * the detail's uid before sending it as supplynuresyid.
	 */
	public void GetSupplySave() {
		Uid = supplyDetail.getUid();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("supplynuresyid", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					UrlUtil.Save_Collect_Supply,
					params, new BaseRequestCallBack<String>(context) {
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
							SupplyDetailBean bean = new Gson().fromJson(
									responseInfo.result, SupplyDetailBean.class);
							if (bean.isSuccess()) {
								showToast("收藏成功");
								rightImg.setImageResource(R.drawable.img_shoucang);
								postion = 0;
								// The new collect record uid is kept so the next tap can delete
								// it, and result code 789 is set for the caller.
								ID = bean.getResult().getUid();
								setResult(789);
							} else {
								showToast(bean.getMsg());
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * Cancels collect records by the ids passed in, which onClick takes from ID. On success the
	 * toggle returns to postion 1 and result code 789 is set.
	 */
	public void DeleteSupply(String ids) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("ids", ids);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					UrlUtil.Cancel_Collect,
					params, new BaseRequestCallBack<String>(context) {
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
							BaseBean bean = new Gson().fromJson(
									responseInfo.result, BaseBean.class);
							if (bean.isSuccess()) {
								showToast("取消收藏成功");
								postion = 1;
								rightImg.setImageResource(R.drawable.img_gy_shoucang);
								setResult(789);
							} else {
								showToast(bean.getMsg());
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * picList holds the URLs shown in the pager. detaillist holds the same URLs with -detail
	 * removed, and it is what the image viewer receives.
	 */
	ArrayList<String> picList;
	ArrayList<String> detaillist;

	/**
	 * Rebuilds the image pager from the supplyDetail images. With no images it falls back to three
	 * copies of SERVER_URL. The right arrow is shown only when there is more than one page.
	 */
	public void initViewPager() {
		picList = new ArrayList<String>();
		detaillist = new ArrayList<String>();
		if (supplyDetail != null && supplyDetail.getImages() != null) {
			for (int i = 0; i < supplyDetail.getImages().size(); i++) {
				String img = supplyDetail.getImages().get(i);
				picList.add(img);

				// For example, img/a-detail.jpg becomes img/a.jpg, because every occurrence of
				// -detail is removed. In the fallback branch detaillist stays empty.
				String detailimage = img.replace("-detail", "");
				detaillist.add(detailimage);
			}
		} else {
			picList.add(UrlUtil.SERVER_URL);
			picList.add(UrlUtil.SERVER_URL);
			picList.add(UrlUtil.SERVER_URL);
		}
		topImageCount = picList.size();
		if (picList.size() > 1) {
			btn_right.setVisibility(View.VISIBLE);
		}

		// The pager area is full width with a 4:3 shape; for example, a WIDTH of 1080 gives a
		// height of 810.
		RelativeLayout.LayoutParams mParams1 = new RelativeLayout.LayoutParams(
				Constants.WIDTH, Constants.WIDTH * 3 / 4);
		viewpagerLayout.setLayoutParams(mParams1);
		ArrayList<View> mVpViews = new ArrayList<View>();
		ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);

		for (int i = 0; i < topImageCount; i++) {
			if (context == null) {
				return;
			}
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setTag(R.id.tag_first, picList.get(i));
			// The page index is stored as a tag and read back on click as currentPos for
			// ImgDetailActivity.
			iv.setTag(R.id.tag_second, i);
			// Each page gets its own BitmapUtils, which shows a loading image, then the URL, or a
			// failure image if the load fails.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_title);
			bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_title);
			bitmapUtils.display(iv, picList.get(i));
			mVpViews.add(iv);

			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ImgDetailActivity.class);
					final int currentPos = (Integer) iv.getTag(R.id.tag_second);
					intent.putStringArrayListExtra("PicList", detaillist);
					intent.putExtra("currentPos", currentPos);
					intent.putExtra("display", 1);
					startActivity(intent);
				}
			});
		}

		if (picList == null || picList.size() == 0) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.not_img_title);
			mVpViews.add(iv);
		}

		mViewpager.setAdapter(mVpAdapter);
		// pagerListener keeps the arrow buttons in step with swipes.
		mViewpager.setOnPageChangeListener(new pagerListener());

	}

	/**
	 * Redraws the spec rows from specList, inflating one spec_item per entry with one TextView per
	 * value, followed by the unit when it is set. While collapsed, a row with a value equal to 不限
	 * is hidden. Each value overwrites the row's visibility, so with several values the last one
	 * decides.
	 */
	private void setspecList() {
		lay_spec.removeAllViews();
		for (int i = 0; i < specList.size(); i++) {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.spec_item, null);
			TextView txt_spec_name = (TextView) layout
					.findViewById(R.id.txt_spec_name);
			LinearLayout lay_spec_value = (LinearLayout) layout
					.findViewById(R.id.lay_spec_value);
			txt_spec_name.setText(specList.get(i).getName());
			// An entry with a null or empty value list still shows its name, with no values.
			if (specList.get(i).getValue() != null
					&& specList.get(i).getValue().size() > 0) {
				for (int j = 0; j < specList.get(i).getValue().size(); j++) {
					TextView textView = new TextView(context);
					textView.setTextColor(getResources().getColor(
							R.color.text_normal));
					textView.setText(specList.get(i).getValue().get(j)
							.toString()
							+ " "
							+ (TextUtils.isEmpty(specList.get(i).getUnit()) ? ""
									: specList.get(i).getUnit()));
					if (specCollapsed) {
						if (specList.get(i).getValue().get(j)
								.equals("不限")) {
							layout.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
						}
					}
					lay_spec_value.addView(textView);
				}
			}
			lay_spec.addView(layout);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pu_top_btn_left:
			onBack();
			break;
		// Both branches require a stored access_id and send the user to login otherwise. postion 1
		// saves, and postion 0 deletes the collect record held in ID.
		case R.id.pu_top_btn_right:
			if (postion == 1) {
				if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
						context, "access_id"))) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					GetSupplySave();
				}
			} else {
				if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
						context, "access_id"))) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					DeleteSupply(ID);
				}
			}
			break;
		// Opens the editor for this listing with flag 1. Its result comes back through
		// onActivityResult under request code 456.
		case R.id.pu_top_right_text:
			Intent intent1 = new Intent(context, ReleaseSupplyActivity.class);
			intent1.putExtra("flag", 1);
			intent1.putExtra("Uid", supplyDetail.getUid());
			startActivityForResult(intent1, 456);
			break;
		// Advances one page and updates the arrows. For example, with 3 images and page 1 showing,
		// the pager moves to 2, which equals size minus one, so the right arrow hides.
		case R.id.btn_right:
			int curItem = mViewpager.getCurrentItem();
			mViewpager.setCurrentItem(curItem + 1, true);
			int size1 = picList.size();
			if (curItem != 1) {
				btn_left.setVisibility(View.VISIBLE);
			}
			if (mViewpager.getCurrentItem() == size1 - 1) {
				btn_right.setVisibility(View.GONE);
			}
			break;
		case R.id.shareBtn:
			getShareInfo();
			break;
		// Opens a message to phone through ActivityHelper, with a prefilled text naming the
		// listing title.
		case R.id.lay_supply_message:
			String title = txt_supply_title.getText().toString();
			ActivityHelper.sendmessage(context, phone,
					"我对您在示例网APP发布的供应信息: " + title + " 很感兴趣。");
			break;
		case R.id.lay_supply_call:
			ActivityHelper.call(context, phone);
			break;
		// Steps back one page. Leaving page 1 lands on page 0, so the left arrow hides, and the
		// right arrow shows unless the pager ends on the last page.
		case R.id.btn_left:
			int curItem11 = mViewpager.getCurrentItem();
			mViewpager.setCurrentItem(curItem11 - 1, true);
			int size = picList.size();
			if (curItem11 == 1) {
				btn_left.setVisibility(View.GONE);
			}
			if (mViewpager.getCurrentItem() != size - 1) {
				btn_right.setVisibility(View.VISIBLE);
			}
			break;
		// Toggles specCollapsed and redraws the spec rows, swapping the arrow icon and the label.
		case R.id.lay_change:
			if (specCollapsed) {
				specCollapsed = false;
				setspecList();
				img_supply_change.setImageResource(R.drawable.img_spec_top);
				txt_supply_change.setText("点击隐藏");
			} else {
				specCollapsed = true;
				setspecList();
				img_supply_change.setImageResource(R.drawable.img_spec_but);
				txt_supply_change.setText("展开隐藏");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super for the back key routes it through onBack, so a pushed listing is
		// reloaded instead of the screen closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pops the last pushed uid and reloads it with the loader that matches Ismy. With an empty
	 * stack the screen finishes.
	 */
	private void onBack() {
		if (showProIDList != null && showProIDList.size() > 0) {
			Uid = showProIDList.get(showProIDList.size() - 1);
			if (Ismy == 0) {
				showProIDList.remove(showProIDList.size()-1);
				GetSupplyDetail();
			}else{
				showProIDList.remove(Uid);
				GetMySupplyDetail();
			}
		} else {
			finish();
		}
	}

	/**
	 * Updates the arrows after each page change: the left arrow is hidden on page 0, and the right
	 * arrow is hidden on the last page of picList.
	 */
	private class pagerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				btn_left.setVisibility(View.GONE);
			} else {
				btn_left.setVisibility(View.VISIBLE);
			}
			if (mViewpager.getCurrentItem() == picList.size() - 1) {
				btn_right.setVisibility(View.GONE);
			} else {
				btn_right.setVisibility(View.VISIBLE);
			}
		}
	}

	// 分享
	private void getShareInfo() {
		// Fetches the share payload for Uid and hands it to showShare. A failed flag and a parse
		// error both show the same toast.
		if (!ActivityHelper.isNetWorkConnected(context)) {
			showToast(R.string.ToastConfirmNetWork);
			return;
		}
		BaseRequestParams params = new BaseRequestParams(context);
		HttpUtils http = new HttpUtils();
		params.addBodyParameter("uid", Uid);
		http.send(HttpMethod.POST,
				UrlUtil.GetShareInfo_MySupply, params,
				new BaseRequestCallBack<String>(context) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Catching Exception covers a malformed response or a missing result,
						// either of which would otherwise throw in Gson or in showShare.
						try {
							Gson gson = new Gson();
							SupplyShareResult shareInfoResult = gson.fromJson(
									responseInfo.result,
									SupplyShareResult.class);
							if (shareInfoResult.isSuccess()) {
								SupplyShareResult.SupplyShareBean shareInfoBean = shareInfoResult
										.getResult();
								showShare(shareInfoBean);
							} else {
								Toast.makeText(context, "获取分享信息失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "获取分享信息失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						showToast(R.string.ToastOnFailure);
					}
				});
	}

	/**
	 * Configures a OnekeyShare dialog from the share payload. The same URL is used for the title
	 * link, the shared link and the site, and the text doubles as the comment.
	 */
	private void showShare(SupplyShareResult.SupplyShareBean shareInfoBean) {
		// ShareSDK is initialised before each share.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(shareInfoBean.getTitle());
		// 标题的网络链接
		oks.setTitleUrl(shareInfoBean.getUrl());
		// 分享文本
		oks.setText(shareInfoBean.getText());
		// 图片的网络链接
		oks.setImageUrl(shareInfoBean.getImg());
		// 分享链接
		oks.setUrl(shareInfoBean.getUrl());
		// 对这条分享的评论
		oks.setComment(shareInfoBean.getText());
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(shareInfoBean.getUrl());

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				System.out.println("分享-----onError  " + throwable.getMessage());
				showToast("分享信息有误");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// A completed share calls updateSupplyList to refresh this listing's ranking.
				updateSupplyList();
				System.out.println("----onComplete-----");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("分享-----onCancel");
			}
		});
		oks.show(context);
	}

	// 供求信息排名刷新
	private void updateSupplyList() {
		// Posts Uid to the ranking update. As with the owner's load, no network here also finishes
		// the screen.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(
					HttpMethod.POST,
					UrlUtil.Update_Supply_Ranking,
					params, new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							hideLoading();
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							BaseBean bean = new Gson().fromJson(
									responseInfo.result, BaseBean.class);
							if (bean.isSuccess()) {
								showToast("供应信息排名已刷新");
							} else {
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
			finish();
		}
	}

	// 分享信息
	class SupplyShareResult extends BaseBean {
		/**
		 * Gson model of the share response. BaseBean carries the success flag and message, and
		 * result carries the text, img, url and title.
		 */
		private SupplyShareBean result;

		public SupplyShareBean getResult() {
			return result;
		}

		public void setResult(SupplyShareBean result) {
			this.result = result;
		}

		/**
		 * Gson fills these fields by name, and showShare reads all four.
		 */
		class SupplyShareBean {
			private String text;
			private String img;
			private String url;
			private String title;

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

		}
	}
	
	/**
	 * Switches this screen to the listing in the broadcast's Uid extra and pushes the current uid
	 * for onBack. An empty uid, or the uid already shown, is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String proUid = intent.getStringExtra("Uid");
			if (!TextUtils.isEmpty(proUid) && !proUid.equals(Uid)) {
				showProIDList.add(Uid);
				Uid = proUid;
				GetSupplyDetail();
				scrollView1.fullScroll(ScrollView.FOCUS_UP);
			}
		}
	};

}
