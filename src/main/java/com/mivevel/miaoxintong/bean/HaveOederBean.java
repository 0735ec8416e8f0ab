/*
 * Gson model of a reply holding result.list of HaveOederList entries, each a product with its uid,
 * name, price and spec list.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class HaveOederBean extends BaseBean {
	private HaveOederResult result;

	public HaveOederResult getResult() {
		return result;
	}

	public static class HaveOederResult {
		private List<HaveOederList> list;

		public List<HaveOederList> getList() {
			return list;
		}
	}

	public static class HaveOederList {
		private String customsetUid;
		private String productName;
		private String price;
		private List<SupplyDetailBean.SpecList> spec;
		/**
		 * The only field with a setter, so it can be changed after parsing; it is false unless the
		 * reply sets it.
		 */
		private boolean expandhidden;

		public String getCustomsetUid() {
			return customsetUid;
		}

		public String getProductName() {
			return productName;
		}

		public String getPrice() {
			return price;
		}

		public List<SupplyDetailBean.SpecList> getSpec() {
			return spec;
		}

		public boolean isExpandhidden() {
			return expandhidden;
		}

		public void setExpandhidden(boolean expandhidden) {
			this.expandhidden = expandhidden;
		}
	}
}
