/*
 * Builds one row per specification, a label plus either a MyEditText or a horizontally scrolling
 * group of radio buttons or checkboxes, and reads the current entries back. specList and inputs
 * stay index-aligned with one input per spec, which getValueList relies on. getValueList returns
 * values in the shape build accepts, so they can be fed back through a
 * ScreeSpecificationValueListBean to restore a form.
 */
package com.mivevel.miaoxintong.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivevel.miaoxintong.bean.ScreeSpecificationValueListBean;
import com.mivevel.miaoxintong.bean.SpecificationBean;
import com.mivevel.miaoxintong.util.MySpecificationTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格输入/选择：每个规格一行，type 1 输入框，type 2 单选(optionType 1)或多选(optionType 2)
 */
public class SpecificationSelectView extends LinearLayout {

	/**
	 * The listener matches this option by button text, so a server option with the same text
	 * behaves the same way.
	 */
	private static final String AZONIC = "不限";
	/**
	 * Read when rows are built and again on each checkbox change, so set it before setData.
	 */
	private boolean ifAddAzonic;
	private List<SpecificationBean> specList = new ArrayList<SpecificationBean>();
	/** 每个规格的输入控件：MyEditText、RadioGroup 或放 CheckBox 的 LinearLayout */
	private List<View> inputs = new ArrayList<View>();

	public SpecificationSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 定制推送：每个选择项前加“不限”，默认选中 */
	public void setIfAddAzonic(boolean ifAddAzonic) {
		this.ifAddAzonic = ifAddAzonic;
	}

	public void setData(List<SpecificationBean> list) {
		build(list, null);
	}

	public void setData(ScreeSpecificationValueListBean bean) {
		build(bean.getProcuctTypeList(), bean.getValueList());
	}

	private void build(List<SpecificationBean> list, List<?> values) {
		// Each call replaces every row, and a null list builds an empty form.
		removeAllViews();
		inputs.clear();
		specList = list == null ? new ArrayList<SpecificationBean>() : list;
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < specList.size(); i++) {
			SpecificationBean bean = specList.get(i);
			// Values match specs by index; a missing or shorter value list leaves the later rows
			// empty.
			Object value = values != null && i < values.size() ? values.get(i) : null;
			List<String> checked = new ArrayList<String>();
			// A List value gives several preselected entries, each turned into text; a non-empty
			// single value gives one.
			if (value instanceof List) {
				for (Object o : (List<?>) value) {
					checked.add(String.valueOf(o));
				}
			} else if (value != null && !TextUtils.isEmpty(value.toString())) {
				checked.add(value.toString());
			}
			LinearLayout row = new LinearLayout(getContext());
			row.setPadding(pad, pad, pad, pad);
			TextView label = new TextView(getContext());
			label.setText(bean.getName() + (TextUtils.isEmpty(bean.getUnit()) ? "" : "(" + bean.getUnit() + ")"));
			label.setPadding(0, 0, pad, 0);
			row.addView(label);
			View input;
			if (bean.getType() == 1) {
				MyEditText edit = new MyEditText(getContext());
				edit.setInputType(bean.getInputType() == 2
						? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
						: InputType.TYPE_CLASS_NUMBER);
				// The prefill is set before the watcher is attached, so it is shown unfiltered;
				// several entries are joined with commas.
				edit.setText(TextUtils.join(",", checked));
				edit.addTextChangedListener(new MySpecificationTextWatcher(getContext(), bean, edit));
				row.addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				input = edit;
			} else {
				boolean multi = bean.getOptionType() == 2;
				// Single choice uses a RadioGroup so checking one button unchecks the rest;
				// multi-select uses a plain LinearLayout and relies on azonicListener.
				LinearLayout group = multi ? new LinearLayout(getContext()) : new RadioGroup(getContext());
				group.setOrientation(HORIZONTAL);
				List<String> options = new ArrayList<String>();
				if (ifAddAzonic) {
					options.add(AZONIC);
				}
				if (bean.getOptions() != null) {
					options.addAll(bean.getOptions());
				}
				for (String option : options) {
					CompoundButton button = multi ? new CheckBox(getContext()) : new RadioButton(getContext());
					button.setText(option);
					group.addView(button);
					if (multi) {
						// Attached before the preselection below, so preselecting "不限" together
						// with "A" ends with only "A" checked.
						button.setOnCheckedChangeListener(azonicListener);
					}
				}
				for (int j = 0; j < options.size(); j++) {
					if (checked.contains(options.get(j))) {
						((CompoundButton) group.getChildAt(j)).setChecked(true);
						if (!multi) {
							// A single-choice row takes only the first option found among the
							// values.
							break;
						}
					}
				}
				// Reached only with "不限" added at index 0, so child 0 exists even when the bean's
				// options are null.
				if (ifAddAzonic && getChecked(group).isEmpty()) {
					((CompoundButton) group.getChildAt(0)).setChecked(true);
				}
				HorizontalScrollView scroll = new HorizontalScrollView(getContext());
				scroll.addView(group);
				input = group;
				row.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			inputs.add(input);
			addView(row);
		}
	}

	/** 多选：选“不限”则取消其他，选其他则取消“不限” */
	private CompoundButton.OnCheckedChangeListener azonicListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			ViewGroup group = (ViewGroup) button.getParent();
			// Unchecking is ignored, which also stops the setChecked(false) calls below from
			// recursing.
			if (!isChecked || !ifAddAzonic) {
				return;
			}
			for (int j = 0; j < group.getChildCount(); j++) {
				CompoundButton other = (CompoundButton) group.getChildAt(j);
				// Checking "不限" clears every other box, while checking any other clears only "不限",
				// so other picks stay.
				if (other != button && (AZONIC.equals(button.getText().toString())
						|| AZONIC.equals(other.getText().toString()))) {
					other.setChecked(false);
				}
			}
		}
	};

	private List<String> getChecked(ViewGroup group) {
		List<String> list = new ArrayList<String>();
		for (int j = 0; j < group.getChildCount(); j++) {
			CompoundButton button = (CompoundButton) group.getChildAt(j);
			if (button.isChecked()) {
				list.add(button.getText().toString());
			}
		}
		return list;
	}

	/**
	 * 取值，下标与规格列表一致：输入框和单选为 String（未填为 ""），多选为选中项的 List&lt;String&gt;
	 */
	public List<Object> getValueList() {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < specList.size(); i++) {
			SpecificationBean bean = specList.get(i);
			// index i is the row's own control because build fills inputs in the same loop as
			// specList.
			View input = inputs.get(i);
			if (bean.getType() == 1) {
				list.add(((MyEditText) input).getText().toString());
			} else {
				List<String> checked = getChecked((ViewGroup) input);
				if (bean.getOptionType() == 2) {
					list.add(checked);
				} else {
					// Single choice yields the first checked label or "" when none; with "不限"
					// enabled that label itself can be returned.
					list.add(checked.isEmpty() ? "" : checked.get(0));
				}
			}
		}
		return list;
	}
}
