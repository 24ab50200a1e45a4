/*
 * Builds the call that submits a lesson score report for a homework, sending homework id, lesson
 * id and homework item type; the reply is read as an untyped Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交课文评测结果
 *
 */
public class SubmitLessonScoreReportRequest extends BaseRequest {
	@Override
	public Request createRequest(Object... values) {
		// The three arguments are read in this order and unboxed from Integer, so a null or a
		// non-Integer value fails before the map is built.
		return submitHomeworkLessonScoreReport((Integer) values[0], (Integer) values[1], (Integer) values[2]);
	}

	public Request submitHomeworkLessonScoreReport(
			int homework_id,
			int lesson_id,
			int homework_item_type
	) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("homework_id", homework_id);
		params.put("lesson_id", lesson_id);
		params.put("homework_item_type", homework_item_type);
		params.put("op_path", "exercise.shomework.submithomeworklessonscorereport");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultG(params);
	}
}
