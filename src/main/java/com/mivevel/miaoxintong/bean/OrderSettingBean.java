/*
 * Gson model of an order-setting reply. result groups a ProductSpec with its SpecificationBean
 * list, an UpdateMyBuyMsg with title, count, price, remark, effective and location fields, three
 * string lists of images, and a nursery list. The element type of the nursery list is nested
 * inside ReleaseSupplyActivity. All fields are read-only after parsing.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

import com.mivevel.miaoxintong.activity.release.ReleaseSupplyActivity;

public class OrderSettingBean extends BaseBean {
	private OrderSettingResult result;

	public OrderSettingResult getResult() {
		return result;
	}

	public static class OrderSettingResult {
		private ProductSpec productSpec;
		/**
		 * Filled from the JSON key baseMsg, because Gson maps by field name, not by type.
		 */
		private UpdateMyBuyMsg baseMsg;
		private List<String> images;
		/**
		 * Nothing here ties the three image lists' lengths together.
		 */
		private List<String> imagesCompress;
		private List<String> imagesDetail;
		/**
		 * Because the element type is nested in ReleaseSupplyActivity, this model depends on that
		 * activity class.
		 */
		private List<ReleaseSupplyActivity.MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> nurseryList;

		public ProductSpec getProductSpec() {
			return productSpec;
		}

		public UpdateMyBuyMsg getBaseMsg() {
			return baseMsg;
		}

		public List<String> getImages() {
			return images;
		}

		public List<String> getImagesCompress() {
			return imagesCompress;
		}

		public List<String> getImagesDetail() {
			return imagesDetail;
		}

		public List<ReleaseSupplyActivity.MiaomuJidiResult.MiaomuJidiBeanList.MiaomuJidiBean> getNurseryList() {
			return nurseryList;
		}
	}

	public static class ProductSpec {
		private List<SpecificationBean> bean;
		private String productUid;
		private String productName;
		private String price;

		public List<SpecificationBean> getBean() {
			return bean;
		}

		public String getProductUid() {
			return productUid;
		}

		public String getProductName() {
			return productName;
		}

		public String getPrice() {
			return price;
		}
	}

	public static class UpdateMyBuyMsg {
		private String title;
		private String count;
		private String price;
		private String remark;
		/**
		 * effective is the only int here and reads 0 when absent; the other fields are strings.
		 */
		private int effective;
		/**
		 * Location arrives as separate province, city and county strings plus a free-form address.
		 */
		private String province;
		private String city;
		private String county;
		private String address;

		public String getTitle() {
			return title;
		}

		public String getCount() {
			return count;
		}

		public String getPrice() {
			return price;
		}

		public String getRemark() {
			return remark;
		}

		public int getEffective() {
			return effective;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getCounty() {
			return county;
		}

		public String getAddress() {
			return address;
		}
	}
}
