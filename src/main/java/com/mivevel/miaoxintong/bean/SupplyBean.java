/*
 * One supply listing row with uid, title, product name, count, price and creation time, all kept
 * as strings exactly as received and readable only through getters.
 */
package com.mivevel.miaoxintong.bean;

public class SupplyBean {
	private String uid;
	private String title;
	private String productName;
	private String count;
	private String price;
	private String createTime;

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getProductName() {
		return productName;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateTime() {
		return createTime;
	}
}
