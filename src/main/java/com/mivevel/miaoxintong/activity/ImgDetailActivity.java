/*
 * Full-screen image pager. One ImageView is built per URL in the "PicList" extra and loaded
 * asynchronously by xUtils BitmapUtils, with loading and failure placeholders; ViewPagerAdapter
 * pages through the views. It opens at "currentPos" (default 0), and a tap on any image closes the
 * screen.
 */
package com.mivevel.miaoxintong.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.adapter.ViewPagerAdapter;
import com.mivevel.miaoxintong.base.BaseActivity;

import java.util.ArrayList;

/**
 * 大图浏览：PicList 的图片从 currentPos 开始，点击图片返回
 */
public class ImgDetailActivity extends BaseActivity {

	@ViewInject(R.id.goods_img_viewpager)
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_info);
		ViewUtils.inject(this);

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_title);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_title);
		ArrayList<View> views = new ArrayList<View>();
		for (String url : getIntent().getStringArrayListExtra("PicList")) {
			ImageView iv = new ImageView(this);
			bitmapUtils.display(iv, url);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			views.add(iv);
		}
		viewPager.setAdapter(new ViewPagerAdapter(views));
		// Must follow setAdapter, because the pager ignores setCurrentItem while it has no adapter
		// or no pages.
		viewPager.setCurrentItem(getIntent().getIntExtra("currentPos", 0));
	}
}
