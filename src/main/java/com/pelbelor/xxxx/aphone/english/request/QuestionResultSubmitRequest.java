/*
 * Builds the request that submits answers from an ordinary exercise. Composite questions are
 * flattened into their sub-questions, so guids, right flags, collection flags and JSON remarks
 * travel as parallel lists. On success, a positive gold count in the reply is added through
 * AwardHelper.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.util.AwardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Description ：提交普通练习题结果
 */

public class QuestionResultSubmitRequest extends BaseRequest {

	/**
	 * Arguments map to keys as follows: index goes to score, type to course_type, listIndex to
	 * index and subjectId to module_id.
	 */
	public static Request submitQuestionResult(List<QInfoEntity> qdata, int index, int type, int listIndex, int subjectId) {
		HashMap<String, Object> params = new HashMap<>();
		List<String> ids = new ArrayList<>();
		List<Integer> rights = new ArrayList<>();
		List<Integer> collections = new ArrayList<>();
		List<String> remarks = new ArrayList<>();
		for (QInfoEntity qInfoEntity : qdata) {
			// A question with classify 2 and at least one sub-question contributes only its
			// sub-questions, not itself. A classify 2 question with an empty sub-list falls to the
			// else branch and is submitted as one question. Example: A (plain) and B (classify 2,
			// three subs) give four entries, A first, then B's subs in order.
			if (qInfoEntity.classify == 2 && qInfoEntity.subQuestionList.size() > 0) {
				for (QInfoEntity sonQInfoEntity : qInfoEntity.subQuestionList) {
					// 设置可提交
					sonQInfoEntity.getUserAnswer().can_submit = true;
					ids.add(sonQInfoEntity.getUserAnswer().question_guid);
					rights.add(sonQInfoEntity.getUserAnswer().if_right);
					// if_collection is 0 for every entry, keeping that list the same length as
					// question_guids.
					collections.add(0);
					try {
						// 答案备注
						remarks.add(JsonHp.toJson(sonQInfoEntity.getUserAnswer()));
					} catch (JSONException e) {
						// A failed serialization drops only that remark, so remark can end up
						// shorter than the other lists.
						e.printStackTrace();
					}
				}
			} else {
				// 设置可提交
				qInfoEntity.getUserAnswer().can_submit = true;
				ids.add(qInfoEntity.getUserAnswer().question_guid);
				rights.add(qInfoEntity.getUserAnswer().if_right);
				collections.add(0);
				try {
					// 答案备注
					remarks.add(JsonHp.toJson(qInfoEntity.getUserAnswer()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		params.put("course_type", type);
		params.put("if_right", rights);
		params.put("if_collection", collections);
		params.put("question_guids", ids);
		params.put("index", listIndex);
		params.put("remark", remarks);
		params.put("module_id", subjectId);
		params.put("score", index);
		params.put("op_path", "course.inner.submitquestionresult");

		TypeToken<CourseGoldEntity> mToken = new TypeToken<CourseGoldEntity>() {
		};

		ApiRequest<CourseGoldEntity> mListRequest = new ApiRequest<>(mToken);

		Request request = mListRequest.requestDefaultM(params);
		request.setRequestListener(new zhl.common.request.Request.RequestListener() {
			@Override
			public void onResponse(Response response) {
				if (response.isSuccess()) {
					CourseGoldEntity entity = (CourseGoldEntity) response.getData();
					// A null entity, or gold of zero or less, adds nothing.
					if (entity != null && entity.gold > 0) {
						AwardHelper.addGold(entity.gold);
					}
				}
			}
		});
		return request;
	}

	@Override
	public Request build(Object... params) {
		// Takes five arguments in order: question list, index, type, listIndex, subjectId. The
		// list cast is unchecked.
		return submitQuestionResult((List<QInfoEntity>) params[0], (int) params[1], (int) params[2], (int) params[3], (int) params[4]);
	}

}
