/*
 * Builds the request that submits one spoken sentence attempt, using the most recent audio, score
 * and JSON result stored on the sentence entity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：口语提交单句练习
 */

public class SimpleOralSubmitRequest extends BaseRequest {

	/**
	 * cardId is sent as oral_coefficient and subjectId as module_id; the reply is typed as a plain
	 * Object.
	 */
	public static Request submitSimpleOralResult(LessonSentenceEntity resultEntity, int cardId, int subjectId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("module_id", subjectId);
		params.put("lesson_id", resultEntity.lesson_id);
		// 音频地址
		params.put("audio_url", resultEntity.last_audio_url);
		params.put("audio_span_time", resultEntity.last_audio_span_time);
		params.put("oral_coefficient", cardId);
		params.put("result_json", resultEntity.last_yun_json);
		params.put("score", resultEntity.last_score);
		params.put("sentence_id", resultEntity.sentence_id);
		params.put("op_path", "course.inner.submitmodulesimpleoralresult");

		TypeToken<Object> mToken = new TypeToken<Object>() {
		};

		ApiRequest<Object> mListRequest = new ApiRequest<>(mToken);

		return mListRequest.requestDefaultG(params);
	}

	@Override
	public Request build(Object... params) {
		// Expects the sentence entity, then two ints.
		return submitSimpleOralResult((LessonSentenceEntity) params[0], (int) params[1], (int) params[2]);
	}

}
