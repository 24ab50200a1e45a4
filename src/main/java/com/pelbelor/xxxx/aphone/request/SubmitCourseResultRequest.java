/*
 * Builds the call that submits a course learning result from a CourseResourceEntity. Catalog,
 * module, homework id, spend time and homework item type are copied into the map, with the
 * entity's source field sent as course_module_type, and the reply is parsed as an untyped Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交课程学习结果
 * 
 * 
 */
public class SubmitCourseResultRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		return submitCourseResult((CourseResourceEntity) values[0]);
	}

	public Request submitCourseResult(CourseResourceEntity entity) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("course_catalog_id", entity.catalog_id);// int 子目录ID
		params.put("course_module_id", entity.module_id);// 模块id
		params.put("course_module_type", entity.source);// 内容模块类型
		params.put("homework_id", entity.homework_id);// int 作业id
		// The score is fixed rather than taken from the entity, so every submission reports 10000
		// whatever the learner did.
		params.put("score", 10000);// 默认是100*100
		params.put("spend_time", entity.spend_time);// 花费时间
		params.put("homework_item_type", entity.homework_item_type);// 作业项类型
		params.put("op_path", "exercise.shomework.submithomeworkcourseresult");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultG(params);
	}
}
