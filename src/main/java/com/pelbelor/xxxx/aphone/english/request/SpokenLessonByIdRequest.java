/*
 * Builds the request that loads a spoken-practice lesson by its id, parsed into a LessonEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：口语练习课程（通过lessonId）
 */

public class SpokenLessonByIdRequest extends BaseRequest {

	public Request getSpokenLessonById(int lessonId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("lesson_id", lessonId);
		params.put("op_path", "oral.spokenmanager.getlessondatabyid");

		// LessonEntity is not generic, so its Class is passed instead of a TypeToken.
		ApiRequest<LessonEntity> mListRequest = new ApiRequest<>(LessonEntity.class);
		return mListRequest.requestDefaultG(params);
	}

	@Override
	public Request build(Object... params) {
		// params[0] is cast to int.
		return getSpokenLessonById((int) params[0]);
	}

}
