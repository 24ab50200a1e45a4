/*
 * Builds the call that submits a text reading result: createRequest passes the homework id, lesson
 * id and a finish flag in that order, and the request is made with requestDefaultM and an untyped
 * Object reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 *提交课文阅读结果
 * 
 * 
 */
public class SubmitReadTextResultRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		// Each argument is unboxed from Integer, so a null among the three throws a
		// NullPointerException.
		return submitReadTextResult( (Integer) values[0],(Integer) values[1],(Integer)values[2]);
	}

	public static Request submitReadTextResult(int home_id, int lesson_id, int if_finish) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("homework_id", home_id);
		params.put("lesson_id", lesson_id);
		params.put("if_finish", if_finish);
		params.put("op_path", "exercise.shomework.submitreadtextresult");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultM(params);
	}
}
