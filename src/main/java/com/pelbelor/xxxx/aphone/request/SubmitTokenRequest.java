/*
 * Builds the call that submits a push token for a user, made with requestDefaultC and an untyped
 * Object reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交TOKEN
 * 
 * 
 */

public class SubmitTokenRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		// The user id is read from index 1 and the token from index 2, so callers must pass at
		// least three values, and index 0 is not read here. The id must be a Long, since an
		// Integer fails the cast.
		return submitToken((Long) values[1], (String) values[2]);
	}
	
	public static Request submitToken(long user_id, String token) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("op_path", "message.notify.submittoken");

		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultC(params);
	}

	

}
