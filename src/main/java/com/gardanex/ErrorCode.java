/*
 * Defines fixed error kinds, each pairing a code string with a readable message; every code is an
 * empty string.
 */
package com.gardanex;

public enum ErrorCode {
	PARAM_HAS_NULL("", "param has null"),
	KEY_NUM_IS_ERROE("", "key num is error"),
	IMAGE_PATH_IS_ERROE("", "image path is error"), 
	IMAGE_DATA_IS_ERROE("", "image data is error"), 
	IMAGE_PROCESS_IS_ERROE("", "image process is error"), 
	IMAGE_DATA_SIZE_IS_ERROE("", "image data size is error"), 
	IMAGE_SIZE_IS_ERROE("", "image size is error");

	private String message;

	private String code;

	ErrorCode(String code, String message) {
		setCode(code);
		setMessage(message);
	}

	public String getMessage() { 
		return message;
	}

	/**
	 * The setters are public, so changing a constant's message or code changes it for every user
	 * in the process.
	 */
	public void setMessage(String message) {
		this.message = message; 
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
