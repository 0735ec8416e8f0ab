/*
 * Generic list adapter for SupplyBean rows, also used by subclasses such as BuyAdapter. Each row
 * uses the platform two-line layout: the title on top, and below it a line built from product
 * name, count and price. setList swaps the data and redraws.
 */
package com.mivevel.miaoxintong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevel.miaoxintong.bean.SupplyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应列表
 */
public class SupplyAdapter<T extends SupplyBean> extends BaseAdapter {

	private Context context;
	private List<T> list;

	public SupplyAdapter(Context context, List<T> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount never meets null.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public void setList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		// Product name Pine, count 20 and price 35 give the second line "Pine 20棵 35/每棵".
		T bean = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getProductName()
				+ " " + bean.getCount() + "棵 " + bean.getPrice() + "/每棵");
		return convertView;
	}
}
