/*
 * Spinner adapter over a list of strings. The closed spinner and its drop-down both go through
 * bind and differ only in the platform layout they inflate.
 */
package com.mivevel.miaoxintong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉选择（Spinner）
 */
public class SelectXialaAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SelectXialaAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied; caller changes show once notifyDataSetChanged
		// or a redraw runs.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled view is reused when one is given. Both platform layouts are single text
		// views, which the cast below relies on.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
