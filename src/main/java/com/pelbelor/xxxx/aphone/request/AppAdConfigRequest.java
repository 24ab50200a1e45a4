/*
 * Builds the app request that fetches configuration for one screen type. It sends the current user
 * id, the given type and op_path, and expects an AppAdConfigEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.AppAdConfigEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 按类型获取应用配置信息
 */

public class AppAdConfigRequest extends BaseRequest {

	/**
	 * args[0] is unboxed to int, so a null or non-Integer argument throws.
	 */
	@Override
	public Request build(Object ...args){
		return buildAppAdConfig((int)args[0]);
	}

	public static Request buildAppAdConfig(int screenId){
		HashMap<String, Object> params = new HashMap<String, Object>();

		// The user id is read when the request is built, not when it is sent.
		params.put("user_id", OwnApplicationLike.getUserId());
		params.put("type", screenId);

		params.put("op_path", "resource.app.getappconfiginfo");
		TypeToken<AppAdConfigEntity> typeToken = new TypeToken<AppAdConfigEntity>(){};
		return new ApiRequest<AppAdConfigEntity>(typeToken).buildAppRequest(params);
	}
}
