/*
 * Gson model of a reply whose result is a list of records, each holding type, price, reason and
 * time as strings.
 */
package com.mivevel.miaoxintong.bean;

import java.util.List;

public class ConsumerRecordBean extends BaseBean {
	private List<ConsumerRecordResult> result;

	public List<ConsumerRecordResult> getResult() {
		return result;
	}

	public static class ConsumerRecordResult {
		private String type;
		private String price;
		private String reason;
		private String time;

		public String getType() {
			return type;
		}

		public String getPrice() {
			return price;
		}

		public String getReason() {
			return reason;
		}

		public String getTime() {
			return time;
		}
	}
}
