/*
 * Serializable holder of a product's uid and name, readable only through its two getters.
 */
package com.mivevel.miaoxintong.bean;

import java.io.Serializable;

public class ProductBean implements Serializable {
	private String productUid;
	private String productName;

	public String getProductUid() {
		return productUid;
	}

	public String getProductName() {
		return productName;
	}
}
