/*
 * Filters each edit after it happens: afterTextChanged rebuilds the text keeping only allowed
 * characters and, when any were dropped, writes the cleaned text back, moves the cursor to the end
 * and toasts the last reason. Writing back fires this watcher again, but the cleaned text passes
 * with no reason, so it stops after one round.
 */
package com.mivevel.miaoxintong.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.mivevel.miaoxintong.bean.SpecificationBean;
import com.mivevel.miaoxintong.view.MyEditText;

/**
 * 按规格限制输入：inputType 1 整数，2 最多两位小数；整数部分最多 length 位
 */
public class MySpecificationTextWatcher implements TextWatcher {

	private Context context;
	private SpecificationBean bean;
	private MyEditText edit;

	public MySpecificationTextWatcher(Context context, SpecificationBean bean,
			MyEditText edit) {
		this.context = context;
		this.bean = bean;
		this.edit = edit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		StringBuilder sb = new StringBuilder();
		String why = null;
		int point = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only the first dot counts, and point records its index in the kept text; a second
			// dot falls into the non-digit branch.
			if (c == '.' && bean.getInputType() == 2 && point < 0) {
				point = sb.length();
			} else if (c < '0' || c > '9') {
				why = bean.getInputType() == 2 ? "请输入正确的数字" : "只能输入整数";
				continue;
			} else if (point >= 0 && sb.length() - point > 2) {
				why = "最多输入两位小数";
				continue;
			} else if (point < 0 && bean.getLength() > 0 && sb.length() >= bean.getLength()) {
				why = "最多输入" + bean.getLength() + "位数";
				continue;
			}
			sb.append(c);
		}
		if (why != null) {
			String cut = sb.toString();
			edit.setText(cut);
			edit.setSelection(cut.length());
			Toast.makeText(context, why, Toast.LENGTH_SHORT).show();
		}
	}
}
