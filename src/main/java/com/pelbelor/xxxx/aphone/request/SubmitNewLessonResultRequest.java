/*
 * Builds the call that submits a lesson evaluation result from a ReadTextEntity. Each sentence
 * record in user_sentence_data is spread into four parallel arrays: duration, audio URL,
 * evaluation JSON and score. These join the homework, lesson, total score, time, star and read
 * type fields, and the reply is an untyped Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交课文评测结果
 *
 */
public class SubmitNewLessonResultRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		return submitNewLessonResult((ReadTextEntity) values[0]);
	}

	public Request submitNewLessonResult(ReadTextEntity detail_entity) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Every array is sized from the same list, so position i matches across them. With three
		// sentences each array holds three entries, and an empty list sends four empty arrays.
		int[] audio_span_times = new int[detail_entity.user_sentence_data.size()];
		String[] audio_urls = new String[detail_entity.user_sentence_data.size()];
		String[] result_jsons = new String[detail_entity.user_sentence_data.size()];
		int[] sentence_scores = new int[detail_entity.user_sentence_data.size()];
		for (int i = 0; i < detail_entity.user_sentence_data.size(); i++) {
			audio_span_times[i] = detail_entity.user_sentence_data.get(i).last_audio_span_time;// 读的句子时长列表
			audio_urls[i] = detail_entity.user_sentence_data.get(i).last_audio_url;// 读的句子url列表
			result_jsons[i] = detail_entity.user_sentence_data.get(i).last_yun_json;// 云测评结果列表集合
			sentence_scores[i] = detail_entity.user_sentence_data.get(i).last_score;// 每句得分
		}
		// No homework_item_type is put into this map, although the homework lesson and question
		// submissions send one.
		params.put("op_path", "exercise.shomework.submitnewhomeworklessonresult");
		params.put("audio_span_times", audio_span_times);// 读的句子时长列表
		params.put("audio_urls", audio_urls);// 读的句子url列表
		params.put("sentence_scores", sentence_scores);// 每句得分集合
		params.put("homework_id", detail_entity.homework_id);// int 作业id
		params.put("lesson_id", detail_entity.lesson_id);// 当前课程
		params.put("result_jsons", result_jsons);// 云测评结果列表集合
		params.put("total_score", detail_entity.score);// 评测得分
		params.put("spend_time", detail_entity.spend_time);// 耗时
		params.put("star", detail_entity.star);//星级
		// read_type is sent unchanged as type, whereas the homework lesson submission uses it to
		// compute read_count.
		params.put("type", detail_entity.read_type);// 类型

		TypeToken<Object> type = new TypeToken<Object>() {
		};

		ApiRequest<Object> netRequest = new ApiRequest<Object>(type);
		return netRequest.requestDefaultG(params);
	}
}
