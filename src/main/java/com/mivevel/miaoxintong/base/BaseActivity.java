/*
 * Base for every screen. It offers a lazily created, non-cancellable loading dialog with an
 * animated GIF, short toasts, and a title bar whose left button finishes the screen. setTitle
 * needs a content view that already holds pu_top_txt_title and pu_top_btn_left.
 */
package com.mivevel.miaoxintong.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.view.GifView;

/**
 * 所有界面的基类：加载框、提示、标题栏
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	public void showLoading() {
		// One dialog per activity, created on first use and then reused.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, R.style.loading_dialog);
			progressDialog.setCancelable(false);
		}
		// Skipped while showing or finishing, so repeated calls don't stack and a closing screen
		// gets no dialog.
		if (!progressDialog.isShowing() && !isFinishing()) {
			// The custom layout is set after show, because showing first runs the dialog's own
			// setup, which would install its default content over it.
			progressDialog.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
			((GifView) layout.findViewById(R.id.gifView)).setMovieResource(R.drawable.loading);
			progressDialog.setContentView(layout);
		}
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 标题栏：标题文字，左上角返回
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.pu_top_txt_title)).setText(title);
		View back = findViewById(R.id.pu_top_btn_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
