/*
 * Builds the call that submits homework question results. The builder reads the nested entity for
 * catalog, module, homework, time and score. It takes the per-question right and wrong list, guids
 * and answers from the outer HomeworkCommonResultEntity. After creating the request it attaches a
 * listener that tags a successful response with the homework item type.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.HomeworkCommonResultEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 提交结果
 * 
 * 
 */
public class SubmitQuestionResultRequest extends BaseRequest {
	@Override
	public Request createRequest(Object... values) {
		return submitQuestionResult((HomeworkCommonResultEntity) values[0]);
	}

	/**
	 * entity is final so the anonymous listener can capture it and read homeworkItemType when the
	 * response arrives.
	 */
	public Request submitQuestionResult(final HomeworkCommonResultEntity entity) {
		Map<String, Object> params = new HashMap<String, Object>();
		// entity.entity must be non-null, or the first put throws a NullPointerException; its
		// source field is sent as module_type.
		params.put("catalog_id", entity.entity.catalog_id);
		params.put("module_id", entity.entity.module_id);
		params.put("module_type", entity.entity.source);
		params.put("homework_id", entity.entity.homework_id);// int 作业ID
		params.put("spend_time", entity.entity.spend_time);// 回答问题耗时
		params.put("total_score", entity.entity.score);// 总共得分
		params.put("if_right", entity.if_right);// 对错列表
		params.put("question_guids", entity.question_guids);// guid集合
		params.put("remark", entity.remark);// 答案集合
		params.put("homework_item_type", entity.homeworkItemType);// 作业项类型
		params.put("op_path", "exercise.shomework.submithomeworkquesresult");
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		// The listener is set before the request is returned, so it is in place before the caller
		// can use the request.
		Request request = netRequest.requestDefaultG(params);
		// 成功时把作业项类型附到响应上
		request.setRequestListener(new Request.RequestListener() {
			@Override
			public void onResponse(Response response) {
				// Failed responses get no tag.
				if (response.isSuccess()) {
					response.setTag(entity.homeworkItemType);
				}
			}
		});
		return request;
	}
}
