/*
 * Builds the request for the course category list. createRequest ignores any arguments it is given
 * and sends only platform scope 1 and the operation path. The type token tells ApiRequest to parse
 * the reply as a list of CourseCategoryListEntity.
 */
package com.pelbelor.xxxx.aphone.quality.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.quality.entity.CourseCategoryListEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 课程分类列表请求
 */

public class CourseCategoryRequest extends BaseRequest {
	@Override
	public zhl.common.request.Request createRequest(Object... objects) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("platform_scope", 1);//课程平台范围
		hashMap.put("op_path", "teaching.course.getcoursecategorylist");

		final TypeToken typeToken = new TypeToken<List<CourseCategoryListEntity>>() {};
		ApiRequest apiRequesty = new ApiRequest(typeToken);
		return apiRequesty.requestDefaultG(hashMap);
	}
}
