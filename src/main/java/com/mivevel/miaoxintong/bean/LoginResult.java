/*
 * Gson model of the login reply. result is a LoginBean carrying access_id and the profile fields
 * that SharedDataUtil.setSharedLoginData copies into preferences.
 */
package com.mivevel.miaoxintong.bean;

public class LoginResult extends BaseBean {
	private LoginBean result;

	public LoginBean getResult() {
		return result;
	}

	public static class LoginBean {
		/**
		 * LoginActivity stores this under its own "access_id" key; setSharedLoginData leaves it
		 * out.
		 */
		private String access_id;
		private String phone;
		private String name;
		private String headUrl;
		private String goldsupplier;
		/**
		 * The three int fields read 0 when absent from the reply, and the string fields read null.
		 */
		private int count;
		private String sumscore;
		private String balance;
		private int noReadCount;
		private String isworkstation;
		private String workstationUId;
		private int nrMessageCount;

		public String getAccess_id() {
			return access_id;
		}

		public String getPhone() {
			return phone;
		}

		public String getName() {
			return name;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public String getGoldsupplier() {
			return goldsupplier;
		}

		public int getCount() {
			return count;
		}

		public String getSumscore() {
			return sumscore;
		}

		public String getBalance() {
			return balance;
		}

		public int getNoReadCount() {
			return noReadCount;
		}

		public String getIsworkstation() {
			return isworkstation;
		}

		public String getWorkstationUId() {
			return workstationUId;
		}

		public int getNrMessageCount() {
			return nrMessageCount;
		}
	}
}
