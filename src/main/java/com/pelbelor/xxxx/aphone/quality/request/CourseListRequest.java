/*
 * Builds a paged request for the courses in one category. createRequest expects two Integers in
 * order, the page number and then the category id. loadCourseList sends them with page size 20,
 * platform scope 1, type 1 and the operation path, and the reply is parsed as a list of
 * CourseEntity.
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
 * 课程列表请求
 */

public class CourseListRequest extends BaseRequest {
	@Override
	public zhl.common.request.Request createRequest(Object... objects) {
		// Both arguments are cast to Integer. A missing argument or one of another type throws
		// before any request is built.
		return loadCourseList((Integer) objects[0], (Integer) objects[1]);
	}

	/**
	 * 加载课程列表
	 * @param  pageNum 页码
	 * @param  categoryId 课程分类ID
	 */
	public Request loadCourseList(int pageNum,int categoryId) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("page_no", pageNum);
		// The fragment treats a page with fewer than 20 entries as the last page.
		hashMap.put("page_size", 20);
		hashMap.put("platform_scope", 1);//课程平台范围
		hashMap.put("course_category_id", categoryId);
		hashMap.put("type", 1);
		hashMap.put("op_path", "teaching.course.getcourselist");

		final TypeToken typeToken = new TypeToken<List<CourseEntity>>() {};
		ApiRequest apiRequesty = new ApiRequest(typeToken);
		return apiRequesty.requestDefaultG(hashMap);
	}
}
