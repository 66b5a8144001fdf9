package com.common.http;

/**
 * A server answer with result 101 or 102: the code and the server's msg.
 */
public class HttpError {
	private int code;
	private String massage;

	public HttpError(int code, String massage) {
		this.code = code;
		this.massage = massage;
	}

	public int getCode() {
		return code;
	}

	public String getMassage() {
		return massage;
	}
}
