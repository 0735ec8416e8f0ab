/*
 * Shows the signed-in user's personal center and sends taps to the feature screens. Whether the
 * user is signed in is judged by the "access_id" string in shared data, which islogin checks to
 * switch the header between signed-out and signed-in views. When signed in, GetPersonal posts for
 * the profile, saves the returned login data, and then fills balance, unread and badge counts by
 * reading shared data back. Clicks go through onClick, which sends users with no access id to
 * LoginActivity. logOff clears shared data and re-runs islogin, and the share row fetches share
 * info before showShare opens the share sheet. All view fields, context, the dialog and the bitmap
 * loader are assigned in onCreateView, so islogin and the network calls must not run before it.
 */
package com.mivevel.miaoxintong.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.login.LoginActivity;
import com.mivevel.miaoxintong.activity.personal.CustomerServiceActivity;
import com.mivevel.miaoxintong.activity.personal.LongStandingActivity;
import com.mivevel.miaoxintong.activity.personal.MyBusinessActivity;
import com.mivevel.miaoxintong.activity.personal.MyCollectionActivity;
import com.mivevel.miaoxintong.activity.personal.MyNurseryActivity;
import com.mivevel.miaoxintong.activity.personal.MyOrderInformationActivity;
import com.mivevel.miaoxintong.activity.personal.MyPurchaseActivity;
import com.mivevel.miaoxintong.activity.personal.MyScoreActivity;
import com.mivevel.miaoxintong.activity.personal.MySupplyActivity;
import com.mivevel.miaoxintong.activity.personal.NoticeActivity;
import com.mivevel.miaoxintong.activity.personal.PersonalInformationActivity;
import com.mivevel.miaoxintong.activity.personal.PurchaseHistoryActivity;
import com.mivevel.miaoxintong.activity.personal.SetUpActivity;
import com.mivevel.miaoxintong.base.BaseFragment;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.LoginResult;
import com.mivevel.miaoxintong.pay.activity.MyBalanceActivity;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.view.CircleImageView;
import com.mivevel.miaoxintong.view.GifView;
import com.mivevel.miaoxintong.util.UrlUtil;

/**
 * One listener handles every clickable row. The login state is re-read from shared data on each
 * click rather than kept in a field, so a sign-in or sign-out made elsewhere takes effect at once.
 */
public class PersonalCenterFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set from getActivity() in onCreateView. onDestroy uses the same object to unregister the
	 * receiver, so registration and unregistration happen on one Context.
	 */
	private Context context;
	private LinearLayout lay_person_shoucang, lay_person_jifen,
			ray_person_notice;
	private RelativeLayout ray_person_gongying, ray_person_qiugou,
			ray_person_dingzhi, ray_person_qiye, ray_person_miaopu, ray_person_kefu,
			ray_person_zhifu, ray_person_zhanzhangtong, ray_person_goumai,ray_person_fenxiang;
	/**
	 * Divider shown and hidden together with the ray_person_zhanzhangtong row, so the two must
	 * always be toggled as a pair.
	 */
	private View view_person_zhanzhangtong;
	/**
	 * Badge containers for the two counts. They are hidden when the count is zero or below, and
	 * filled by GetPersonal's success callback.
	 */
	private RelativeLayout rb_personal_shoucang_number,
			rb_personal_xiaoxi_number;
	private TextView txt_personal_shoucang_number, txt_personal_xiaoxi_number,pu_top_txt_title,txt_noReadCount;
	private ImageView pu_top_btn_right;
	private Button btn_geren_denglu;
	private LinearLayout btn_tuichu_login,userInfoLayout;
	private TextView txt_preson_phone, txt_preson_shang;
	private CircleImageView img_preson_touxiang;
	private TextView txt_yu_balance;
	/**
	 * One dialog is shared by GetPersonal and logOff. Each request shows it in onStart and hides
	 * it in onSuccess or onFailure.
	 */
	ProgressDialog progressDialog;
	/**
	 * Holds the most recent profile result from GetPersonal. It is also what gets passed to
	 * SharedDataUtil.setSharedLoginData.
	 */
	private LoginResult.LoginBean loginBean;
	/**
	 * Avatar loader, set up in onCreateView with placeholder images and disk caching, and used by
	 * islogin to show "headUrl".
	 */
	BitmapUtils bmu;
	/**
	 * Written by getShareInfo's success path just before showShare reads it. showShare must
	 * therefore only run after a successful fetch.
	 */
	private ShareInfoResult.ShareInfoBean shareInfoBean;
	/**
	 * Set to true by onCreateView and cleared by the next onResume. That first resume after a view
	 * is created does not call islogin, and later resumes do.
	 */
	private boolean ifOnCreate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Undoes the registerReceiver made in onCreateView, so the broadcast can no longer reach this
	 * fragment's views once it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	/**
	 * Inflates the layout, registers the refresh broadcast, and binds every view and click
	 * listener. It then builds the loading dialog and bitmap loader, and finally arms ifOnCreate.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout parameters in the XML are not applied
		// against the container.
		View view = inflater.inflate(R.layout.layout_menu, null);
		context = getActivity();
		// Any broadcast with this exact action string makes the fragment re-run islogin. This lets
		// other screens refresh the header without holding a reference to the fragment.
		context.registerReceiver(receiver, new IntentFilter("personalCenterFragment update"));
		lay_person_shoucang = (LinearLayout) view
				.findViewById(R.id.lay_person_shoucang);
		lay_person_jifen = (LinearLayout) view
				.findViewById(R.id.lay_person_jifen);
		ray_person_gongying = (RelativeLayout) view
				.findViewById(R.id.ray_person_gongying);
		ray_person_qiugou = (RelativeLayout) view
				.findViewById(R.id.ray_person_qiugou);
		ray_person_dingzhi = (RelativeLayout) view
				.findViewById(R.id.ray_person_dingzhi);
		ray_person_qiye = (RelativeLayout) view
				.findViewById(R.id.ray_person_qiye);
		ray_person_miaopu = (RelativeLayout) view
				.findViewById(R.id.ray_person_miaopu);
		ray_person_zhifu = (RelativeLayout) view
				.findViewById(R.id.ray_person_zhifu);
		ray_person_zhanzhangtong = (RelativeLayout) view
				.findViewById(R.id.ray_person_zhanzhangtong);
		view_person_zhanzhangtong = view
				.findViewById(R.id.view_person_zhanzhangtong);
		ray_person_notice=(LinearLayout)view.findViewById(R.id.lay_person_notice);
		rb_personal_shoucang_number = (RelativeLayout) view
				.findViewById(R.id.rb_personal_shoucang_number);
		rb_personal_xiaoxi_number = (RelativeLayout) view
				.findViewById(R.id.rb_personal_xiaoxi_number);
		txt_personal_shoucang_number = (TextView) view
				.findViewById(R.id.txt_personal_shoucang_number);
		txt_personal_xiaoxi_number = (TextView) view
				.findViewById(R.id.txt_personal_xiaoxi_number);
		pu_top_txt_title = (TextView) view.findViewById(R.id.pu_top_txt_title);
		txt_noReadCount = (TextView) view.findViewById(R.id.txt_noReadCount);
		pu_top_btn_right = (ImageView) view.findViewById(R.id.pu_top_btn_right);
		btn_geren_denglu = (Button) view.findViewById(R.id.btn_geren_denglu);
		btn_tuichu_login = (LinearLayout) view
				.findViewById(R.id.btn_tuichu_login);
		userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
		ray_person_fenxiang=(RelativeLayout)view.findViewById(R.id.ray_person_fenxiang);
		ray_person_kefu=(RelativeLayout)view.findViewById(R.id.ray_person_kefu);
		ray_person_goumai =(RelativeLayout) view.findViewById(R.id.ray_person_goumai);
		// Every view that onClick switches on must be wired here. A view that is found but never
		// given a listener never reaches onClick.
		ray_person_goumai.setOnClickListener(this);
		btn_geren_denglu.setOnClickListener(this);
		lay_person_shoucang.setOnClickListener(this);
		lay_person_jifen.setOnClickListener(this);
		ray_person_gongying.setOnClickListener(this);
		ray_person_qiugou.setOnClickListener(this);
		ray_person_dingzhi.setOnClickListener(this);
		ray_person_qiye.setOnClickListener(this);
		ray_person_miaopu.setOnClickListener(this);
		ray_person_zhifu.setOnClickListener(this);
		pu_top_btn_right.setOnClickListener(this);
		btn_tuichu_login.setOnClickListener(this);
		ray_person_notice.setOnClickListener(this);
		ray_person_kefu.setOnClickListener(this);
		ray_person_zhanzhangtong.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		ray_person_fenxiang.setOnClickListener(this);
		txt_preson_phone = (TextView) view.findViewById(R.id.txt_preson_phone);
		txt_preson_shang = (TextView) view.findViewById(R.id.txt_preson_shang);
		img_preson_touxiang = (CircleImageView) view
				.findViewById(R.id.img_person_touxiang);
		txt_yu_balance=(TextView) view.findViewById(R.id.txt_yu_balance);
		// The loading_dialog style is applied here. The gif content is only set later, in
		// GetPersonal's onStart.
		progressDialog = new ProgressDialog(context, R.style.loading_dialog);
		// With cancel disabled, the back key does not close the dialog. Only the hide() calls in
		// the request callbacks remove it.
		progressDialog.setCancelable(false);
		// Both the loading and the failed image point to the default avatar, so a slow or broken
		// "headUrl" still leaves the placeholder visible.
		bmu=new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang); 
		bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bmu.configDiskCacheEnabled(true);
		
		// Re-armed on each view creation, so a recreated view also skips islogin on its first
		// resume.
		ifOnCreate = true;
		return view;
	}

	/**
	 * Public so that it can be referenced from outside the class. Its only job is to call islogin
	 * on the main thread when the broadcast arrives.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() { 

		@Override
		public void onReceive(Context ctx, Intent intent) {
			islogin();			
		} 
	};       
	
	
	/**
	 * Refreshes the header whenever the user returns from a screen opened by onClick, such as
	 * login, settings or profile. The first resume after onCreateView is the exception.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Example: the view is created (flag true), the first resume sets the flag to false, login
		// returns, the second resume calls islogin.
		if(!ifOnCreate){
			islogin();
		}else{
			ifOnCreate=false;
		}
		
	}

	/**
	 * Decides the layout only from whether "access_id" is empty, with null treated as empty by
	 * TextUtils.isEmpty. The signed-in branch also starts a network refresh of the profile.
	 */
	private void islogin() {
		// Signed-out branch: hides every personal field and badge, resets the avatar to the
		// bundled drawable, and hides the workstation row and its divider.
		if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) { // 未登录
			btn_geren_denglu.setVisibility(View.VISIBLE);
			txt_preson_phone.setVisibility(View.GONE);
			txt_preson_shang.setVisibility(View.GONE);
			btn_tuichu_login.setVisibility(View.GONE);
			pu_top_txt_title.setVisibility(View.GONE);
			txt_yu_balance.setVisibility(View.GONE);
			txt_noReadCount.setVisibility(View.GONE);
			rb_personal_shoucang_number.setVisibility(View.GONE);
			rb_personal_xiaoxi_number.setVisibility(View.GONE);
			img_preson_touxiang.setImageResource(R.drawable.img_person_touxiang);
			ray_person_zhanzhangtong.setVisibility(View.GONE);
			view_person_zhanzhangtong.setVisibility(View.GONE);
		} else {                                //已登录
			// Started before the visibility changes below. The request is asynchronous, so its
			// callback fills balance and counts after this method has already shown the cached
			// phone, name and avatar.
			GetPersonal();
			btn_geren_denglu.setVisibility(View.GONE);
			txt_preson_phone.setVisibility(View.VISIBLE);
			txt_preson_shang.setVisibility(View.VISIBLE);
			btn_tuichu_login.setVisibility(View.VISIBLE);
			pu_top_txt_title.setVisibility(View.VISIBLE);
			txt_yu_balance.setVisibility(View.VISIBLE);
			txt_preson_phone.setText(SharedDataUtil.getSharedStringData(context, "phone"));
			// An empty stored name shows the placeholder title instead of a blank header.
			if(TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "name"))){
				pu_top_txt_title.setText("未设置用户名");
			}else{
				pu_top_txt_title.setText(SharedDataUtil.getSharedStringData(context, "name"));
			}
			// The workstation row and divider appear only when "isworkstation" is exactly the
			// string "1". Any other value hides both.
			if(SharedDataUtil.getSharedStringData(context, "isworkstation").equals("1")){
				ray_person_zhanzhangtong.setVisibility(View.VISIBLE);
				view_person_zhanzhangtong.setVisibility(View.VISIBLE);
			}else{
				ray_person_zhanzhangtong.setVisibility(View.GONE);
				view_person_zhanzhangtong.setVisibility(View.GONE);
			}
			// Loads the cached avatar URL. If it fails, the loader shows the default image set up
			// in onCreateView.
			bmu.display(img_preson_touxiang, SharedDataUtil.getSharedStringData(context, "headUrl"));
		}
	}

	/**
	 * Sends a POST to UrlUtil.Own_Get_Info with the default BaseRequestParams. When there is no
	 * network it sends nothing and only shows a toast.
	 */
	public void GetPersonal() {
		BaseRequestParams params = new BaseRequestParams(context);
		if(ActivityHelper.isNetWorkConnected(context)){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Own_Get_Info, params,
				new BaseRequestCallBack<String>(context) {

					// The content view is replaced after show(), so the gif layout takes the place
					// of the standard ProgressDialog content, which is set up while the dialog is
					// first shown.
					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
						LayoutInflater inflater = LayoutInflater.from(context);
						View layout = inflater.inflate(
								R.layout.progress_dialog, null);
						GifView gif = (GifView) layout
								.findViewById(R.id.gifView);
						gif.setMovieResource(R.drawable.loading);
						progressDialog.setContentView(layout);
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					// The body is parsed as LoginResult. Only a success flag updates state;
					// otherwise the server's message is shown as a toast.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						progressDialog.hide();
						Gson gson = new Gson();
						LoginResult bean = gson.fromJson(responseInfo.result, LoginResult.class);
						if (bean.isSuccess()) {
							// Stores the current date-time string under
							// "PersonalCenterDataSaveTime" as a record of when this data was last
							// saved.
							SharedDataUtil.setSharedStringData(context,"PersonalCenterDataSaveTime", ActivityHelper.getDateTime());
							loginBean = bean.getResult();
							SharedDataUtil.setSharedLoginData(context, loginBean);
							// The labels below read values back from shared data after
							// setSharedLoginData rather than from loginBean. They show whatever is
							// stored under these keys once the save is done.
							txt_preson_shang.setText(SharedDataUtil.getSharedStringData(context,"goldsupplier"));
							// Example: a stored balance of "12.50" displays as "账户余额 :￥12.50".
							txt_yu_balance.setText("账户余额 :￥"+SharedDataUtil.getSharedStringData(context,"balance"));
							// A stored unread count of 0 hides the label entirely. Any other value
							// shows it with the prefix "未读 : ".
							if(SharedDataUtil.getSharedIntData(context,"noReadCount")==0){
								txt_noReadCount.setVisibility(View.GONE);
							}else{
								txt_noReadCount.setVisibility(View.VISIBLE);
								txt_noReadCount.setText("未读 : "+SharedDataUtil.getSharedIntData(context,"noReadCount"));
							}
							
							
							// 我的收藏数量
							int count = SharedDataUtil.getSharedIntData(context,"count");
							// Favourites badge: a count from 1 to 99 shows the number, over 99
							// shows "···", and 0 or less hides the badge. For example, 5 shows
							// "5", 150 shows "···", and 0 hides it.
							if (count > 0 && count <= 99) {
								rb_personal_shoucang_number.setVisibility(View.VISIBLE);
								txt_personal_shoucang_number.setText(count + "");
							} else if (count > 99) {
								rb_personal_shoucang_number.setVisibility(View.VISIBLE);
								txt_personal_shoucang_number.setText("···");
							}else if(count<=0){
								rb_personal_shoucang_number.setVisibility(View.GONE);
							}
							
							// The message badge follows the same three ranges as the favourites
							// badge, using the stored "nrMessageCount".
							int nrMessageCount=SharedDataUtil.getSharedIntData(context,"nrMessageCount");
							if (nrMessageCount > 0 && nrMessageCount <= 99) {
								rb_personal_xiaoxi_number.setVisibility(View.VISIBLE);
								txt_personal_xiaoxi_number.setText(nrMessageCount + "");
							} else if (nrMessageCount > 99) {
								rb_personal_xiaoxi_number.setVisibility(View.VISIBLE);
								txt_personal_xiaoxi_number.setText("···");
							}else if(nrMessageCount<=0){
								rb_personal_xiaoxi_number.setVisibility(View.GONE);
							}
							
							
						} else {
							Toast.makeText(context, bean.getMsg(),Toast.LENGTH_SHORT).show();
						}
					}

					// Any transport failure hides the dialog and shows the generic failure toast.
					// Stored data and visibility are left as islogin set them.
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.hide();
						Toast.makeText(context, R.string.ToastOnFailure,Toast.LENGTH_SHORT).show();
					}

				});
	}else{
		Toast.makeText(context, R.string.ToastConfirmNetWork,Toast.LENGTH_SHORT).show();
	} }

	// 退出登录
	public void logOff() {
		// Sends a POST to UrlUtil.log_off with the default params. Local data is cleared only when
		// the server reports success, so a failed call leaves the user signed in locally.
		BaseRequestParams params = new BaseRequestParams(context);
		if(ActivityHelper.isNetWorkConnected(context)){
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.log_off, params,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						progressDialog.hide();
						Gson gson = new Gson();
						LoginResult bean = gson.fromJson(responseInfo.result,LoginResult.class);
						if (bean.isSuccess()) {				
							Toast.makeText(context, "退出登录成功", Toast.LENGTH_SHORT).show();	
							// Clears every key in the shared preferences, including "access_id".
							// That is what makes the following islogin call take the signed-out
							// branch.
							SharedDataUtil.getSp().edit().clear().commit();
							// Written back after the clear, so "firstInstall" stays false even
							// though everything else was wiped.
							SharedDataUtil.setSharedBooleanData(context, "firstInstall", false);
							ActivityHelper.getPhoneDeviceId(context);
							// Redraws the header right away as signed out, without waiting for a
							// resume or broadcast.
							islogin();
						} else {
							Toast.makeText(context, bean.getMsg(),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.hide();
						Toast.makeText(context, R.string.ToastOnFailure,Toast.LENGTH_SHORT).show();
					}

				});
	}else{
		Toast.makeText(context, R.string.ToastConfirmNetWork,Toast.LENGTH_SHORT).show();
	} }

	

	/**
	 * Most rows follow one pattern: with an empty "access_id", show "请先登录" and open LoginActivity
	 * with request code 1; otherwise open the row's screen. The settings button, login button,
	 * customer service and logout skip the check.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pu_top_btn_right:
			intent = new Intent(context ,SetUpActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.userInfoLayout:
			// The header area opens login when signed out and the profile editor when signed in.
			// Both are started for a result with code 1.
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))){
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context ,LoginActivity.class);
				startActivityForResult(intent, 1);
			}else{
				intent = new Intent(context ,PersonalInformationActivity.class);
				startActivityForResult(intent, 1);
			}
			
			break;
		case R.id.btn_geren_denglu:
			intent = new Intent(context ,LoginActivity.class);
			startActivityForResult(intent, 1);
			break;	
		case R.id.lay_person_shoucang:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) { 
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context , LoginActivity.class);
				startActivityForResult(intent, 1);		
			} else { // 已登录
				intent = new Intent(context, MyCollectionActivity.class);
				startActivity(intent);
			}
			break;

		// Same login gate as the other rows, but the login intent carries the extra "flag" set to
		// 2, which no other branch sends.
		case R.id.lay_person_jifen:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的积分
				intent = new Intent(context, MyScoreActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lay_person_notice:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的消息盒子
				intent = new Intent(context, NoticeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ray_person_gongying:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的供应
				intent = new Intent(context, MySupplyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ray_person_qiugou:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的求购
				intent = new Intent(context, MyPurchaseActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ray_person_dingzhi:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的定制
				intent = new Intent(context, MyOrderInformationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ray_person_goumai:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { 
				// 已登录
				intent = new Intent(context, PurchaseHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ray_person_qiye:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的企业
				intent = new Intent(context, MyBusinessActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ray_person_miaopu:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
					// 我的苗圃
				intent = new Intent(context, MyNurseryActivity.class);
				startActivity(intent);
			}
			break;
		// Unlike the other signed-in destinations, LongStandingActivity is started for a result.
		// This row is only visible when "isworkstation" is "1".
		case R.id.ray_person_zhanzhangtong:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
				intent = new Intent(context, LongStandingActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ray_person_zhifu:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
				intent = new Intent(context ,MyBalanceActivity.class);
				startActivity(intent);
			}
			break;
		// When signed in, this does not open a screen directly. It fetches share content first,
		// and the share sheet appears only after that request succeeds.
		case R.id.ray_person_fenxiang:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else { // 已登录
				getShareInfo();	
			}
			break;	
		// Customer service is open to everyone and has no login check.
		case R.id.ray_person_kefu:					
				intent = new Intent(context ,CustomerServiceActivity.class);
				startActivity(intent);		
			break;	
		// Logout sends the server call straight away, with no confirmation step.
		case R.id.btn_tuichu_login:
			logOff();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Posts to UrlUtil.GetShareInfo without checking the network or showing the progress dialog.
	 * On a successful parse it stores the result and opens the share sheet.
	 */
	private void getShareInfo() {
		BaseRequestParams params = new BaseRequestParams(context);				
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.GetShareInfo, params,
					new BaseRequestCallBack<String>(context) {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							// Parsing is wrapped in try so that a malformed body, or any exception
							// thrown while reading it or showing the share sheet, gives the same
							// "获取分享信息失败" toast instead of an uncaught error.
							try {
								Gson gson = new Gson();
								ShareInfoResult shareInfoResult = gson.fromJson(responseInfo.result, ShareInfoResult.class);
								if (shareInfoResult.isSuccess()) {
									shareInfoBean=shareInfoResult.getResult();
									showShare();
								}else{
									Toast.makeText(context, "获取分享信息失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, "获取分享信息失败", Toast.LENGTH_SHORT).show();
							}					
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						// This only delegates to the base callback. This method adds no toast of
						// its own for a transport failure.
						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
						}

					});
		
	}
	
	//分享
	private void showShare() {
		// The SDK is initialised each time before a share sheet is built. Every field below comes
		// from shareInfoBean, which getShareInfo has just filled.
		ShareSDK.initSDK(context);

		// 在自动授权时可以禁用SSO方式
		OnekeyShare oks = new OnekeyShare();
		// The url is used three times, as the title link, the shared link and the site link. The
		// description serves as both the text and the comment, and the site name comes from the
		// app_name string resource.
		oks.disableSSOWhenAuthorize();
		// 标题的内容
		oks.setTitle(shareInfoBean.getTitle());
		// titleUrl标题的超链接
		oks.setTitleUrl(shareInfoBean.getUrl());
		// 分享的文本内容
		oks.setText(shareInfoBean.getDescription());
		// imageUrl是图片的网址
		oks.setImageUrl(shareInfoBean.getPic());
		// 分享的链接
		oks.setUrl(shareInfoBean.getUrl());
		// 给出内容的批注
		oks.setComment(shareInfoBean.getDescription());
		// 分享该内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享该内容的网站的url
		oks.setSiteUrl(shareInfoBean.getUrl());
		// 启动分享
		oks.show(context);
	}
	
	/**
	 * Response wrapper for the share-info request. The success flag and message used by
	 * getShareInfo are inherited from BaseBean, and Gson fills result from the body's result
	 * object.
	 */
	public class ShareInfoResult extends BaseBean {
		private ShareInfoBean result;

		public ShareInfoBean getResult() {
			return result;
		}

		public void setResult(ShareInfoBean result) {
			this.result = result;
		}

		/**
		 * Carries the four strings showShare uses: title, description, image URL and link. A field
		 * missing from the response stays null.
		 */
		public class ShareInfoBean {
			private String title,description,pic,url; 

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		
		}

	}

}
