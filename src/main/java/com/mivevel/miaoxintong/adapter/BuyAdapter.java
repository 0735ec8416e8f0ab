/*
 * Shows BuyBean items with SupplyAdapter's two-line rows unchanged, since BuyBean extends
 * SupplyBean.
 */
package com.mivevel.miaoxintong.adapter;

import android.content.Context;

import com.mivevel.miaoxintong.bean.BuyBean;

import java.util.List;

/**
 * 求购列表：显示同供应列表
 */
public class BuyAdapter extends SupplyAdapter<BuyBean> {

	public BuyAdapter(Context context, List<BuyBean> list) {
		super(context, list);
	}
}
