// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry here): the failure HttpUtils reports.
package com.lidroid.xutils.exception;

/**
 * No exception code here, unlike xUtils, whose HttpException also carries getExceptionCode().
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}
