/*
 * Builds a paged request for recommended courses, using page size 20, type 1, platform scope 1 and
 * the operation path. The reply is parsed as a list of CourseEntity.
 */
package com.pelbelor.xxxx.aphone.quality.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.quality.entity.CourseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 推荐课程列表请求
 */

public class RecommendCourseListRequest extends BaseRequest {
	@Override
	public zhl.common.request.Request createRequest(Object... objects) {
		HashMap<String, Object> hashMap = new HashMap<>();
		// The first argument is put into the map without a cast, so any type passes through to the
		// request. A call with no arguments throws ArrayIndexOutOfBoundsException.
		hashMap.put("page_no", objects[0]);
		hashMap.put("page_size", 20);
		hashMap.put("type", 1);
		hashMap.put("platform_scope", 1);//课程平台范围
		hashMap.put("op_path", "teaching.course.getrecommendcourselist");

		final TypeToken typeToken = new TypeToken<List<CourseEntity>>() {};
		ApiRequest apiRequesty = new ApiRequest(typeToken);
		return apiRequesty.requestDefaultG(hashMap);
	}
}
