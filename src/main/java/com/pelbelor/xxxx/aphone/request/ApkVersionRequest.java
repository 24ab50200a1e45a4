/*
 * Builds the app-service request that fetches APK version info. It sends only op_path, and the
 * response is parsed into ApkVersionInfoEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 *  更新库接口
 */

public class ApkVersionRequest extends BaseRequest{

	/**
	 * Any arguments are ignored, because the request takes no parameters.
	 */
	@Override
	public Request build(Object ...args){
		return buildApkVersionInfo();
	}

	public static Request buildApkVersionInfo(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("op_path", "resource.app.getapkversioninfo");
		// A plain class literal is enough here because the response type is not generic.
		return new ApiRequest<ApkVersionInfoEntity>(ApkVersionInfoEntity.class).buildAppRequest(params);
	}
}
