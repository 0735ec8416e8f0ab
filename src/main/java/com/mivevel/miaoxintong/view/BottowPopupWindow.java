/*
 * Shows a full-width popup from the alert_dialog_bottom layout, with a title, an editable content
 * field, a second text rendered from HTML, a confirm button wired to the caller's listener and an
 * optional cancel button. The cancel button, a release above mainLayout and dismiss() all go
 * through the overridden dismiss. When cancel is enabled, that method plays a slide-out animation
 * whose end callback calls dismiss again to really close the window. With cancel hidden, the
 * window closes at once.
 */
package com.mivevel.miaoxintong.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevel.miaoxintong.R;

public class BottowPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button cancleBtn;
	private TextView titleText;
	private EditText contentText;
	private TextView contentText2;
	private Button confirmBtn;
	private Context context;
	/**
	 * Holds this instance so the animation end callback can re-enter the overridden dismiss.
	 */
	private BottowPopupWindow bottomPop;
	/**
	 * Controls the cancel button's visibility and also whether dismiss animates before closing.
	 */
	boolean showCancle = true;
	/**
	 * Set to true only when the exit animation ends and never reset. After one animated close, any
	 * later dismiss call closes immediately.
	 */
	private boolean closeAnimationEnded = false;
	private LinearLayout ratingLayout;
	private RatingBar ratingBar;

	public BottowPopupWindow(Context mcontext, View.OnClickListener itemsOnClick, String confirmBtnStr, String title,String content,String content2, boolean showCancle) {
		super(mcontext);
		this.showCancle = showCancle;
		this.context = mcontext;
		bottomPop = this;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog_bottom, null);

		//载入
		Animation anim = AnimationUtils.loadAnimation( context, R.anim.push_bottom_in);
		// Fill-after keeps the view at the animation's final frame instead of snapping back to its
		// start.
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		mMenuView.setAnimation(anim);

		cancleBtn = (Button) mMenuView.findViewById(R.id.cancleBtn);
		confirmBtn = (Button) mMenuView.findViewById(R.id.confirmBtn);
		titleText = (TextView) mMenuView.findViewById(R.id.tx_title);
		contentText = (EditText) mMenuView.findViewById(R.id.tx_content);
		contentText2 = (TextView) mMenuView.findViewById(R.id.tx_content2);

		//评分
		ratingLayout = (LinearLayout)mMenuView.findViewById(R.id.ratingLayout);
		ratingBar = (RatingBar)mMenuView.findViewById(R.id.ratingBar);

		// Hiding cancel also makes dismiss skip the exit animation, because dismiss checks the
		// same flag.
		if(!showCancle){
			cancleBtn.setVisibility(View.GONE);
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A null or empty title hides the title view; its text is still set below.
		if(TextUtils.isEmpty(title))
			titleText.setVisibility(View.GONE);

		if(!TextUtils.isEmpty(content2)){
			contentText2.setVisibility(View.VISIBLE);
		}
		titleText.setText(title);
		contentText.setText(content);
		// content2 is parsed as HTML, so any markup in it is rendered as styling rather than shown
		// as literal tags.
		contentText2.setText(Html.fromHtml(content2));

		// With no button text given, the confirm button keeps the text from the layout.
		if(!TextUtils.isEmpty(confirmBtnStr)) {
			confirmBtn.setText(confirmBtnStr);
		}
		// Returning false leaves the touch unconsumed, so the click listener set below still
		// receives the tap.
		confirmBtn.setOnTouchListener( new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()){

				}
				return false;
			}
		});

		// 按钮监听
		confirmBtn.setOnClickListener(itemsOnClick);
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
				// mainLayout's top is in mMenuView's coordinates, the same space as event.getY().
				// For example, with a top of 300, releasing at y = 120 dismisses and releasing at
				// y = 450 does not. Returning true consumes every touch on the root view.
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
		// First pass: start the exit animation and return without closing. When the animation
		// ends, the flag is set and dismiss runs again, this time taking the else branch to
		// super.dismiss.
		if(showCancle && !closeAnimationEnded){
			Animation anim = AnimationUtils.loadAnimation( context, R.anim.push_bottom_out);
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
			// Clearing first replaces the entry animation, which is still attached with
			// fill-after, with the exit animation.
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
