/*
 * Builds the call that submits a listen-and-say recording. The static builder copies question,
 * subject, user and catalog ids plus the user's audio URL and duration from a
 * SubmitListenSayParamsEntity. It expects a ListenSayRecordResultEntity in reply, and goes through
 * requestDefaultQ rather than the requestDefaultG used by most of these builders.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ListenSayRecordResultEntity;
import com.pelbelor.xxxx.aphone.entity.SubmitListenSayParamsEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 听说结果
 * 
 * 
 */
public class SubmitListenSayResultRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		// A null entity argument throws a NullPointerException at the first field read in the
		// builder.
		return submitListenSayResult((SubmitListenSayParamsEntity) values[0]);
	}

	public static Request submitListenSayResult(SubmitListenSayParamsEntity entity) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("question_id", entity.question_id);
		params.put("subject_id", entity.subject_id);
		params.put("uid", entity.uid);
		params.put("catalog_id", entity.catalog_id);
		params.put("user_audio_url", entity.user_audio_url);
		params.put("user_audio_duration", entity.user_audio_duration);
		params.put("op_path", "resource.book.submitpageimageuserresult");
		TypeToken<ListenSayRecordResultEntity> type = new TypeToken<ListenSayRecordResultEntity>() {
		};

		ApiRequest<ListenSayRecordResultEntity> netRequest = new ApiRequest<ListenSayRecordResultEntity>(type);
		return netRequest.requestDefaultQ(params);
	}
}
