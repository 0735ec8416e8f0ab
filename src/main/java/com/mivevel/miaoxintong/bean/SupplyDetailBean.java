/*
 * Response for a single supply, where result carries the SupplyDetail, a list of SupplyBean rows,
 * a list of nursery names and a uid. SupplyDetail holds the listing's text fields, an int
 * dataState, a collect flag with its collectUid, a list of image strings and a list of SpecList
 * entries. All of these are read-only through getters except SpecList, whose name and value also
 * have setters.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class SupplyDetailBean extends BaseBean {
	private SupplyDetailResult result;

	public SupplyDetailResult getResult() {
		return result;
	}

	/**
	 * detail and list are separate objects, so a detail can arrive with an empty or null list of
	 * other rows and the reverse.
	 */
	public static class SupplyDetailResult {
		private SupplyDetail detail;
		private List<SupplyBean> list;
		private List<String> nurseryNames;
		private String uid;

		public SupplyDetail getDetail() {
			return detail;
		}

		public List<SupplyBean> getList() {
			return list;
		}

		public List<String> getNurseryNames() {
			return nurseryNames;
		}

		public String getUid() {
			return uid;
		}
	}

	public static class SupplyDetail {
		private String uid;
		private String address;
		private String views;
		private String title;
		private String supplybuyName;
		private String count;
		private String price;
		private String createTime;
		private String endTime;
		private String phone;
		private String description;
		private int dataState;
		private boolean collect;
		private String collectUid;
		/**
		 * Each entry carries one specification name with a list of values and a unit, so a
		 * multi-select spec keeps every picked value together.
		 */
		private List<SpecList> spec;
		private String productName;
		private List<String> images;

		public String getUid() {
			return uid;
		}

		public String getAddress() {
			return address;
		}

		public String getViews() {
			return views;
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

		public String getCreateTime() {
			return createTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getPhone() {
			return phone;
		}

		public String getDescription() {
			return description;
		}

		public int getDataState() {
			return dataState;
		}

		public boolean isCollect() {
			return collect;
		}

		public String getCollectUid() {
			return collectUid;
		}

		public List<SpecList> getSpec() {
			return spec;
		}

		public String getProductName() {
			return productName;
		}

		public List<String> getImages() {
			return images;
		}
	}

	/**
	 * Unlike the two static nested classes above, SpecList is an inner class, so code that creates
	 * one needs an enclosing SupplyDetailBean instance.
	 */
	public class SpecList {
		private String name;
		private List<String> value;
		private String unit;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<String> getValue() {
			return value;
		}

		public void setValue(List<String> value) {
			this.value = value;
		}

		public String getUnit() {
			return unit;
		}
	}
}
