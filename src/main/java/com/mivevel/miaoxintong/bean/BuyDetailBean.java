/*
 * Gson model of a buy-request detail reply. result holds one BuyDetail, a list of BuyBean items
 * and a uid. BuyDetail carries the request's text, prices, times, state and flags, and reuses
 * SupplyDetailBean.SpecList for its spec entries.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class BuyDetailBean extends BaseBean {
	/**
	 * Null when the reply has no result object.
	 */
	private BuyDetailResult result;

	public BuyDetailResult getResult() {
		return result;
	}

	public static class BuyDetailResult {
		private BuyDetail detail;
		private List<BuyBean> list;
		private String uid;

		public BuyDetail getDetail() {
			return detail;
		}

		public List<BuyBean> getList() {
			return list;
		}

		public String getUid() {
			return uid;
		}
	}

	/**
	 * Read-only after parsing: every field has only a getter, and Gson sets them by reflection.
	 */
	public static class BuyDetail {
		private String supplybuyUid;
		private String title;
		private String supplybuyName;
		/**
		 * count and price arrive as text, while buyPrice is a separate numeric field that reads 0
		 * when absent.
		 */
		private String count;
		private String price;
		private String address;
		private double buyPrice;
		private String createTime;
		private String endTime;
		private int state;
		private String phone;
		private String description;
		private boolean collect;
		private String collectUid;
		private List<SupplyDetailBean.SpecList> spec;
		private String productName;
		private boolean buy;
		private boolean push;
		private String publishUid;

		public String getSupplybuyUid() {
			return supplybuyUid;
		}

		public String getTitle() {
			return title;
		}

		public String getSupplybuyName() {
			return supplybuyName;
		}

		public String getCount() {
			return count;
		}

		public String getPrice() {
			return price;
		}

		public String getAddress() {
			return address;
		}

		public double getBuyPrice() {
			return buyPrice;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public int getState() {
			return state;
		}

		public String getPhone() {
			return phone;
		}

		public String getDescription() {
			return description;
		}

		public boolean isCollect() {
			return collect;
		}

		public String getCollectUid() {
			return collectUid;
		}

		public List<SupplyDetailBean.SpecList> getSpec() {
			return spec;
		}

		public String getProductName() {
			return productName;
		}

		public boolean isBuy() {
			return buy;
		}

		public boolean isPush() {
			return push;
		}

		public String getPublishUid() {
			return publishUid;
		}
	}
}
