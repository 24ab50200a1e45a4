/*
 * Builds the book-service request for the exercise books of one subject, grade and volume. The
 * three ids go into the parameter map, and the response is parsed as a list of
 * HywBookExerciseEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取年级习题册
 *
 */
public class BookExerciseRequest extends BaseRequest{

	/**
	 * Arguments are read in the order subject, grade, volume, and each is unboxed to int; a
	 * missing or non-Integer argument throws.
	 */
	@Override
	public Request build(Object ...args){
		return buildBookExercise((int)args[0],(int)args[1],(int)args[2]);
	}
	
	public static Request buildBookExercise(int subject,int gradeId,int volume){
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("op_path", "resource.book.getbookgradevolumeconfigv4");
		params.put("subject_id", subject);
		params.put("grade_id",gradeId);
		params.put("volume",volume);
		TypeToken<List<HywBookExerciseEntity>> typeToken = new TypeToken<List<HywBookExerciseEntity>>() {};
		// Sent through buildBookRequest, unlike the app-service requests, with a list response
		// type.
		return new ApiRequest<List<HywBookExerciseEntity>>(typeToken).buildBookRequest(params);
	}

}
