/*
 * Builds the API request for one course's catalog. createRequest takes the course id as its first
 * argument. loadCourseCatalog puts it in a parameter map with platform scope 1 and the operation
 * path, then hands the map to an ApiRequest built with a Gson type token for
 * List<CourseCatalogEntity>.
 */
package com.pelbelor.xxxx.aphone.quality.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.quality.entity.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 课程目录请求
 */

public class CourseCatalogRequest extends BaseRequest {
	@Override
	public zhl.common.request.Request createRequest(Object... objects) {
		// The first argument must be an Integer. Another type throws ClassCastException, and no
		// arguments at all throws ArrayIndexOutOfBoundsException.
		return loadCourseCatalog((Integer) objects[0]);
	}

	/**
	 * 加载课程目录
	 * @param  courseId 课程ID
	 */
	public Request loadCourseCatalog(int courseId) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("platform_scope", 1);//课程平台范围
		hashMap.put("course_id", courseId);//课程ID
		hashMap.put("op_path", "teaching.course.getcoursecatalog");

		final TypeToken typeToken = new TypeToken<List<CourseCatalogEntity>>() {};
		ApiRequest apiRequesty = new ApiRequest(typeToken);
		return apiRequesty.requestDefaultG(hashMap);
	}
}
