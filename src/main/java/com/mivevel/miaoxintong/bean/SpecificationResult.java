/*
 * Response whose result bundles a product's specification list with its productUid and a price
 * kept as text; nothing here parses or checks them.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class SpecificationResult extends BaseBean {
	private SpecificationList result;

	public SpecificationList getResult() {
		return result;
	}

	public static class SpecificationList {
		private List<SpecificationBean> list;
		private String productUid;
		private String price;

		public List<SpecificationBean> getList() {
			return list;
		}

		public String getProductUid() {
			return productUid;
		}

		public String getPrice() {
			return price;
		}
	}
}
