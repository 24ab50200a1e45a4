/*
 * Builds the parameterless book-service request for the grade and volume configuration. The
 * response is parsed as a list of BookEnabledEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.BookEnabledEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 *获取年级信息
 */

public class GradeVolumeConfigRequest extends BaseRequest{

	/**
	 * Any arguments are ignored; only op_path is sent.
	 */
	@Override
	public Request build(Object ...args){
		return buildGradeVolumeConfig();
	}

	public static Request buildGradeVolumeConfig(){
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("op_path","resource.book.getgradevolumeconfig");
		TypeToken<List<BookEnabledEntity>> typeToken = new TypeToken<List<BookEnabledEntity>>() {};
		// The TypeToken keeps the element type so each item becomes a BookEnabledEntity.
		return new ApiRequest<List<BookEnabledEntity>>(typeToken).buildBookRequest(params);
	}
}
