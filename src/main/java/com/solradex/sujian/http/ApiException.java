/*
 * Runtime error carrying a server or converter code; -101 marks an expired token.
 */
package com.solradex.sujian.http;

public class ApiException extends RuntimeException {

	public int mErrorCode;

	public ApiException(int statusCode, String msg) {
		super(msg);
		mErrorCode = statusCode;
	}

	public boolean isTokenExpried() {
		return mErrorCode == -101;
	}

}
