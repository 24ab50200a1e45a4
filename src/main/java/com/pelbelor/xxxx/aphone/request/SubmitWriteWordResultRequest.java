/*
 * Builds the call that submits a handwritten word exercise. Each HandwritingResultEntity in the
 * score entity's resultList becomes one entry in three parallel lists. The lists then go into the
 * map with the homework id, time, item type and a scaled total score, and the reply is an untyped
 * Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交单词手写提交结果
 * 
 * 
 */
public class SubmitWriteWordResultRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		return submitWriteWordResult((HandwritingScoreEntity) values[0]);
	}

	public Request submitWriteWordResult(HandwritingScoreEntity entity) {
		// The lists are filled in resultList order, so entry i of if_right, remark and word_ids
		// all comes from the same result; an empty resultList sends three empty lists.
		List<Integer> if_rights = new ArrayList<Integer>();
		List<String> remarks = new ArrayList<String>();
        List<Integer> word_ids = new ArrayList<Integer>();
        for (HandwritingResultEntity result :
                entity.resultList) {
            // The boolean isCorrect is sent as 1 for true and 0 for false.
            if_rights.add(result.isCorrect ? 1 : 0);
            remarks.add(result.result);
            word_ids.add(result.id);
        }
		Map<String, Object> params = new HashMap<String, Object>();
		// total_score is the entity's score times 100, so a score of 8 goes out as 800.
		params.put("total_score", entity.score * 100);// 总共得分
		params.put("homework_id", entity.homework_id);// int 作业ID
		params.put("if_right", if_rights);// 对错列表
		params.put("remark", remarks);// 答案
		params.put("spend_time", entity.spend_time);// 回答问题耗时
		params.put("homework_item_type", entity.homework_item_type);// 作业项类型
        params.put("word_ids",word_ids);
		params.put("op_path", "exercise.shomework.submithomeworkwritewordresult");//手写步骤
		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultG(params);
	}
}
