/*
 * Builds the app request for area information under a city code. The response is parsed as a list
 * of ChooseClassEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取地区信息
 */
public class AreaInfoRequest extends BaseRequest{

	/**
	 * params[0] is cast to String; a null value is put into the map as a null city_code.
	 */
	@Override
	public Request build(Object ... params){
		return buildAreaInfo((String)params[0]);
	}

	public static Request buildAreaInfo(String city_code){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("city_code", city_code);
		params.put("op_path", "resource.area.getareainfo");
		// The list TypeToken keeps the element type so each item becomes a ChooseClassEntity.
		TypeToken<List<ChooseClassEntity>> typeToken = new TypeToken<List<ChooseClassEntity>>() {};
		return new ApiRequest<List<ChooseClassEntity>>(typeToken).buildAppRequest(params);
	}
}
