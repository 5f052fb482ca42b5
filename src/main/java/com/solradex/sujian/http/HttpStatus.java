/*
 * Minimal view of the response envelope that Gson reads from code and msg; a missing code stays 0.
 */
package com.solradex.sujian.http;

import com.google.gson.annotations.SerializedName;

public class HttpStatus {
	@SerializedName (value = "code")
	private int code;

	@SerializedName (value = "msg")
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return msg;
	}

	public boolean isCodeInvalid() {
		return code != 200 && code != 201;
	}
}
