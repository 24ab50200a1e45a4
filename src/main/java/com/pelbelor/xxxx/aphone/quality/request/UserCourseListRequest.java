/*
 * Builds a paged request for the user course list. createRequest takes the page number as its
 * first argument, which must be an Integer. loadUserCourseList sends it with page size 20,
 * permission_type and process_type both -1, platform scope 1 and the operation path, and the reply
 * is parsed as a list of CourseEntity.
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
 * 用户课程列表请求
 */

public class UserCourseListRequest extends BaseRequest {
	@Override
	public zhl.common.request.Request createRequest(Object... objects) {
		return loadUserCourseList((Integer) objects[0]);
	}

	/**
	 * 加载用户课程
	 * @param pageNum 页码
	 */
	public Request loadUserCourseList(int pageNum) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("page_no", pageNum);
		hashMap.put("page_size", 20);
		hashMap.put("permission_type", -1);
		hashMap.put("process_type", -1);
		hashMap.put("platform_scope", 1);//课程平台范围
		hashMap.put("op_path", "teaching.course.getusercourselist");

		final TypeToken typeToken = new TypeToken<List<CourseEntity>>() {};
		ApiRequest apiRequesty = new ApiRequest(typeToken);
		return apiRequesty.requestDefaultG(hashMap);
	}
}
