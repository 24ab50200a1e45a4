/*
 * Builds the book-service request that lists grades and volumes for one subject. The response is
 * parsed as a list of HywGradeVolumeEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 *获取年级信息、习题册例表
 */

public class BookGradeVolumeListRequest extends BaseRequest{
	
	/**
	 * args[0] is unboxed to int as the subject id.
	 */
	@Override
	public Request build(Object ...args){
		return buildGradeVolumeList((int)args[0]);
	}
	
	public static Request buildGradeVolumeList(int subjectId){
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("op_path", "resource.book.getbookgradevolumelist");
		params.put("subject_id", subjectId);
		TypeToken<List<HywGradeVolumeEntity>> typeToken = new TypeToken<List<HywGradeVolumeEntity>>() {};
		// buildBookRequest routes it to the book service, and the TypeToken keeps the list element
		// type.
		return new ApiRequest<List<HywGradeVolumeEntity>>(typeToken).buildBookRequest(params);
	}
}
