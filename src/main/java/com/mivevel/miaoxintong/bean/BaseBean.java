/*
 * Common reply envelope with a success flag, a message and an error code, filled by Gson.
 */
package com.mivevel.miaoxintong.bean;

public class BaseBean {
	private boolean success;
	private String msg;
	private String error_code;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getError_code() {
		return error_code;
	}
}
