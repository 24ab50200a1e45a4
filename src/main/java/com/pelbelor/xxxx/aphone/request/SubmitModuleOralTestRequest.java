/*
 * Builds the call that submits a whole-module oral test result. createRequest unpacks eight
 * positional arguments in a fixed order, and the builder puts each under its own key, expecting an
 * untyped Object in reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交模块口语测试结果
 * 
 * 
 */
public class SubmitModuleOralTestRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		// The argument order is module id, lesson id, audio URLs, audio span times, difficulty,
		// result JSON, score, star. Both strings pass the cast, so swapping the URL and span-time
		// values would not be caught here.
		return submitModuleOralTestResult((Integer) values[0], (Integer) values[1], (String) values[2], (String) values[3],
				(Integer) values[4], (String) values[5], (Integer) values[6], (Integer) values[7]);
	}

	/**
	 * audio_urls, audio_span_times and result_jsons arrive as single strings, unlike the
	 * per-sentence arrays built by the ReadTextEntity lesson submissions.
	 */
	public static Request submitModuleOralTestResult(int module_id, int lesson_id, String audio_urls, String audio_span_times,
			int difficulty_degree, String result_jsons, int score, int star) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("audio_span_times", audio_span_times);
		params.put("audio_urls", audio_urls);
		params.put("difficulty_degree", difficulty_degree);
		params.put("lesson_id", lesson_id);
		params.put("module_id", module_id);
		params.put("result_jsons", result_jsons);
		params.put("score", score);
		params.put("star", star);
		params.put("op_path", "course.inner.submitmodulewholeoraltestresult");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultG(params);
	}
}
