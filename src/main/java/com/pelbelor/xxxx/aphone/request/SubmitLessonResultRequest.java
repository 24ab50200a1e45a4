/*
 * Builds the call that submits lesson results for a homework. createRequest unpacks the homework
 * id, a list of lesson ids, a list of scores and a finish flag, which go into the map as given.
 * The request is made through requestDefaultM with an untyped Object reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交课程结果
 * 
 * 
 */
public class SubmitLessonResultRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		// The ArrayList casts are unchecked: at runtime only the list type is checked, not that
		// its elements are Integer.
		return submitLessonResult((Integer) values[0], (ArrayList<Integer>) values[1], (ArrayList<Integer>) values[2],
				(Integer) values[3]);
	}

	public static Request submitLessonResult(int homework_id, ArrayList<Integer> lesson_ids, ArrayList<Integer> scores, int if_finish) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("homework_id", homework_id);// int 课程所属作业ID
		// lesson_ids and scores are sent as separate lists; nothing here checks that they have the
		// same length.
		params.put("lesson_ids", lesson_ids);// 一系列课程ID
		params.put("scores", scores);// 课程得分
		params.put("if_finish", if_finish);// 是否完成标志
		params.put("op_path", "exercise.shomework.submitlessonresult");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> request = new ApiRequest<Object>(type);
		return request.requestDefaultM(params);
	}
}
