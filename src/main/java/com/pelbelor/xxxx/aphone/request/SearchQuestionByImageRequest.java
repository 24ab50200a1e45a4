/*
 * Builds the server call that searches questions by image content: createRequest takes the content
 * string from the first argument and hands it to the static builder, which sets the op_path and
 * content entries and asks ApiRequest to read the reply as a list of
 * OneDirectoryUnderQuestioniEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.OneDirectoryUnderQuestioniEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 搜题
 * 
 * 
 */
public class SearchQuestionByImageRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		return searchQuestionByImageContent((String) values[0]);
	}

	public static Request searchQuestionByImageContent(String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("op_path", "learningres.questioninfo.searchquestionbyimagecontent");
		params.put("content", content);
		// The anonymous TypeToken subclass keeps the generic List element type at runtime, which a
		// plain class literal could not carry.
		TypeToken<List<OneDirectoryUnderQuestioniEntity>> type = new TypeToken<List<OneDirectoryUnderQuestioniEntity>>() {
		};

		ApiRequest<List<OneDirectoryUnderQuestioniEntity>> netRequest = new ApiRequest<List<OneDirectoryUnderQuestioniEntity>>(type);
		return netRequest.requestDefaultQ(params);
	}
}
