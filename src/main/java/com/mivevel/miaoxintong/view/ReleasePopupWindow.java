/*
 * Shows a full-width popup from the release_dialog_bottom layout, with two text lines, an optional
 * cancel button and a nursery row wired to the caller's listener. Unlike BottowPopupWindow, it has
 * no entry animation and no title, and content2 is plain text. Closing follows the same two-step
 * rule: with cancel shown, dismiss first plays a slide-out animation, and the animation's end
 * handler calls dismiss again to reach super.dismiss.
 */
package com.mivevel.miaoxintong.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivevel.miaoxintong.R;

public class ReleasePopupWindow extends PopupWindow {
	private View mMenuView;
	private Button cancleBtn;
	private TextView contentText;
	private TextView contentText2;
	private Context contex;
	/**
	 * Holds this instance for the animation end callback in dismiss.
	 */
	private ReleasePopupWindow bottomPop;
	private LinearLayout lay_perfect_nursery;
	private LinearLayout lay_perfect_enterprise;

	/**
	 * Controls the cancel button's visibility and also whether dismiss animates first.
	 */
	boolean showCancle = true;
	/**
	 * Becomes true once the exit animation has finished and is never reset, so later dismiss calls
	 * close at once.
	 */
	private boolean closeAnimationEnded = false;

	public ReleasePopupWindow(Context context, View.OnClickListener nurseryOnClick, String content, String content2, boolean showCancle) {
		super(context);
		this.showCancle = showCancle;
		this.contex = context;
		bottomPop = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.release_dialog_bottom, null);

		cancleBtn = (Button) mMenuView.findViewById(R.id.cancleBtn);
		lay_perfect_nursery = (LinearLayout) mMenuView.findViewById(R.id.lay_perfect_nursery);
		lay_perfect_enterprise = (LinearLayout) mMenuView.findViewById(R.id.lay_perfect_enterprise);
		contentText = (TextView) mMenuView.findViewById(R.id.tx_content);
		contentText2 = (TextView) mMenuView.findViewById(R.id.tx_content2);


		// With cancel hidden, dismiss has no animated path and closes immediately.
		if(!showCancle){
			cancleBtn.setVisibility(View.GONE);
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Here the first content line, not a title, is hidden when the text is null or empty.
		if(TextUtils.isEmpty(content))
			contentText.setVisibility(View.GONE);
		// The second line is shown only when content2 has text, and it is set as plain text
		// without HTML parsing.
		if(!TextUtils.isEmpty(content2)){
			contentText2.setVisibility(View.VISIBLE);
		}
		contentText.setText(content);
		contentText2.setText(content2);

		// 按钮监听


		lay_perfect_nursery.setOnClickListener(nurseryOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopwAlpha);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above mainLayout's top, in mMenuView coordinates, dismisses the popup.
				// Releases inside it are consumed without closing, because every touch returns
				// true.
				int height = mMenuView.findViewById(R.id.mainLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	@Override
	public void dismiss() {
		// On the first call this only starts the exit animation. Its end handler sets the flag and
		// re-enters dismiss, which then reaches super.dismiss.
		if(showCancle && !closeAnimationEnded){
			Animation anim = AnimationUtils.loadAnimation( contex, R.anim.push_bottom_out);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					closeAnimationEnded = true;
					bottomPop.dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			// Clearing before setting ensures only the exit animation is attached to the view.
			mMenuView.clearAnimation();
			mMenuView.setAnimation(anim);
		}else {
			super.dismiss();
		}
	}

	public boolean getIfShowCancle() {
		return showCancle;
	}
}
