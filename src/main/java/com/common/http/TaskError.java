package com.common.http;

/**
 * A server answer with result 3, 10 or 11: the code and the server's msg.
 */
public class TaskError extends Error {
	private int code;

	public TaskError(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
