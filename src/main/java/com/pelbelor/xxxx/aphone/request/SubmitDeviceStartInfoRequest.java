/*
 * Builds the call that reports device start information, carrying only the if_open_push flag;
 * createRequest reads it from the first argument and the reply is parsed as an untyped Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交启动信息
 * 
 * 
 */
public class SubmitDeviceStartInfoRequest extends BaseRequest {
	@Override
	public Request createRequest(Object... values) {
		// The argument is unboxed from Integer into the int parameter, so passing null throws a
		// NullPointerException before any map is built.
		return submitDeviceStartInfo((Integer) values[0]);
	}

	public static Request submitDeviceStartInfo(int if_open_push) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("if_open_push", if_open_push);
		params.put("op_path", "information.userinfo.submitdevicestartinfo");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultG(params);
	}
}
