/*
 * Shows the signed-in user's profile from locally saved values (name, phone and head image URL)
 * and routes each row to a sub-screen. The head row opens an image picker capped at one picture.
 * The returned path is compressed through ImageUtils.getimage and posted to the upload endpoint.
 * On success the new head URL is written back to shared data and shown right away. A name change
 * reported with result -2 refreshes the screen and passes -2 on to this screen's own caller.
 */
package com.mivevel.miaoxintong.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.GPhDialogActivity;
import com.mivevel.miaoxintong.activity.selectimg.Bimp;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.util.Constants;
import com.mivevel.miaoxintong.util.ImageUtils;
import com.mivevel.miaoxintong.view.CircleImageView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description：个人信息界面</p>
 */
public class PersonalInformationActivity extends BaseActivity implements
																View.OnClickListener {

	private Context context;

	@ViewInject(R.id.lay_info_touxiang)
	private RelativeLayout lay_info_touxiang;
	@ViewInject(R.id.img_info_touxiang)
	private CircleImageView img_info_touxiang;
	@ViewInject(R.id.lay_info_yonghuming)
	private RelativeLayout lay_info_yonghuming;
	@ViewInject(R.id.txt_info_yonghuming)
	private TextView txt_info_yonghuming;

	@ViewInject(R.id.lay_info_phone)
	private RelativeLayout lay_info_phone;
	@ViewInject(R.id.txt_info_phone)
	private TextView txt_info_phone;
	@ViewInject(R.id.lay_info_mima)
	private RelativeLayout lay_info_mima;
	@ViewInject(R.id.lay_info_code)
	private RelativeLayout lay_info_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		ViewUtils.inject(this);
		context = PersonalInformationActivity.this;
		setTitle("个人信息");
		intinview();
	}

	BitmapUtils bmu;

	/**
	 * <p>Description: 初始化界面</p>
	 */
	private void intinview() {
		// An empty or missing saved name shows the placeholder text; the phone is shown as saved,
		// with no such fallback.
		if(TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "name"))){
			txt_info_yonghuming.setText("未设置");
		}else{
			txt_info_yonghuming.setText(SharedDataUtil.getSharedStringData(
					context, "name"));
		}
		txt_info_phone.setText(SharedDataUtil.getSharedStringData(context,
				"phone"));

		lay_info_yonghuming.setOnClickListener(this);
		lay_info_mima.setOnClickListener(this);
		lay_info_touxiang.setOnClickListener(this);
		lay_info_code.setOnClickListener(this);

		// Rebuilt on every intinview call, including the refresh after a name change; the default
		// head image is shown while loading and when loading fails.
		bmu = new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_person_touxiang);
		bmu.configDefaultLoadFailedImage(R.drawable.img_person_touxiang);
		bmu.configDiskCacheEnabled(true);
		bmu.display(img_info_touxiang,
				SharedDataUtil.getSharedStringData(context, "headUrl"));
	}

	/**
	 * <p>Description: 上传图片数据</p>
	 * @param imgPath  图片路径
	 */
	private void loadImgData(String imgPath) {
		HttpUtils httpmiaopu = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		// The file is sent as multipart field uploadFile; the request params come from
		// BaseRequestParams, as in the other personal screens.
		params.addBodyParameter("uploadFile", new File(imgPath));
		httpmiaopu.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Upload_Head_Portrait, params,
				new BaseRequestCallBack<String>(
						PersonalInformationActivity.this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							HeadurlBean result = gson.fromJson(responseInfo.result,
									HeadurlBean.class);
							// The stored headUrl is updated before display, so intinview shows the
							// new image on later refreshes.
							if (result.isSuccess()) {
								HeadurlBean.HeadurlResult bean = result.getResult();
								showToast("图片上传成功");
								SharedDataUtil.setSharedStringData(context,
										"headUrl", bean.getHead_url());
								bmu.display(img_info_touxiang, bean.getHead_url());
							} else {
								showToast(result.getMsg());
							}
						} catch (Exception e) {
							showToast(R.string.ToastFailure);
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
						showToast(R.string.ToastOnFailure);
					}

				});
	}

	private List<String> imagelist = new ArrayList<String>();
	private List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	private List<HeadurlBean.HeadurlResult> imgUrlList = new ArrayList<HeadurlBean.HeadurlResult>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result -2 from the name screen triggers a refresh; any other result leaves the
			// screen as it is.
			if (resultCode == -2) {
				intinview();
				setResult(-2);
			}
			break;
		case REQUEST_FORM_CAMERA:
			// a single image path comes back in the intent
			if (resultCode == 2222) {
				String imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath) && imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				File file = new File(imagePath);
				// Only an existing file is compressed and uploaded; otherwise a toast is shown and
				// nothing is sent.
				if (file.exists()) {
					loadImgData(ImageUtils.getimage(imagePath,
							Constants.ImgCollect));
				} else {
					showToast("图片有误");
				}
			}
			// the chosen image paths are in Bimp.drr
			if (resultCode == 3333) {
				// Each picked path is uploaded as a separate request, but only when fewer than
				// four are picked; each successful response overwrites headUrl.
				if (Bimp.drr != null && Bimp.drr.size() < 4) {
					for (String path : Bimp.drr) {
						loadImgData(ImageUtils.getimage(path,
								Constants.ImgCollect));
					}
				}
			}

			break;
		}
	}

	private static final int REQUEST_FORM_CAMERA = 5;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lay_info_touxiang:

			// Cleared before the picker opens so that paths picked earlier in Bimp.drr are not
			// uploaded again under result 3333.
			if (Bimp.drr != null) {
				Bimp.drr.clear();
			}
			intent.setClass(context, GPhDialogActivity.class);
			intent.putExtra("maxPicSize", 1);
			startActivityForResult(intent, REQUEST_FORM_CAMERA);
			break;
		case R.id.lay_info_yonghuming:
			Intent intent1 = new Intent(context, NameSettingActivity.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.lay_info_mima:
			Intent intent2 = new Intent(context, ChangePasswordActivity.class);
			startActivity(intent2);
			break;
		case R.id.lay_info_code:
			Intent intent3 = new Intent(context, QRCodeActivity.class);
			startActivity(intent3);
			break;
		}
	}
	/**
	 * Gson target for the upload response: BaseBean supplies isSuccess and getMsg, and result
	 * carries head_url, the new image URL that gets stored and displayed.
	 */
	class HeadurlBean extends BaseBean{
		private HeadurlResult result;
		public HeadurlResult getResult() {
			return result;
		}

		public void setResult(HeadurlResult result) {
			this.result = result;
		}

		class HeadurlResult {
			private String head_url;

			public String getHead_url() {
				return head_url;
			}

			public void setHead_url(String head_url) {
				this.head_url = head_url;
			}

		}
	}
	

}
