/*
 * Builds the call that completes a student's profile from a UserEntity. It sends the user id, the
 * code field, the real name and the password after CommonUtils.md5Upper, and parses the reply as a
 * UserEntity through requestDefault.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 完善用户信息
 * 
 * 
 */
public class SubmitStudentInfoRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		return submitStudentInfo((UserEntity) values[0]);
	}

	public static Request submitStudentInfo(UserEntity user_entity) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_entity.user_id);// int 用户id
		params.put("code", user_entity.code);// 邀请码
		// Only the md5Upper result of the password goes into the map, never the password field
		// itself; what happens with a null password depends on CommonUtils.
		params.put("password",  CommonUtils.md5Upper(user_entity.password));// 密码
		params.put("real_name", user_entity.real_name);// 姓名
		params.put("op_path", "information.userinfo.submitstudentinfo");

		ApiRequest<UserEntity> netRequest = new ApiRequest<UserEntity>(new TypeToken<UserEntity>() {
		});
		return netRequest.requestDefault(params);
	}
}
