package com.solradex.sujian.http;

import com.google.gson.a.c_2;

public class HttpStatus {
	@c_2 (a = "code")
	private int code;

	@c_2 (a = "msg")
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return msg;
	}

	/**
	 * 200 and 201 are the only valid codes; ApiCallback routes 201 to onFailure with data.
	 */
	public boolean isCodeInvalid() {
		return code != 200 && code != 201;
	}
}
