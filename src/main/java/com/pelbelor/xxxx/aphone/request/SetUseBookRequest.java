/*
 * Builds the call that sets the user's current textbook from a UserBookInfoEntity. The static
 * builder copies the book's grade, volume, edition, subject, book type and business name into the
 * parameter map, and picks between two op_path versions by OwnApplicationLike.isHYW(). The reply
 * is parsed as a UserEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 设置当前使用的课本
 * 
 * 
 */
public class SetUseBookRequest extends BaseRequest {

	@Override
	public Request createRequest(Object... values) {
		// The first argument must be a UserBookInfoEntity; a null entity fails with a
		// NullPointerException at the first field read in the builder.
		return setUseBook((UserBookInfoEntity) values[0]);
	}

	public static Request setUseBook(UserBookInfoEntity user_book_info_entity) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only this branch sends business_id and uses setusebookv4; the other branch sends the
		// same fields without business_id and uses setusebookv3.
		if (OwnApplicationLike.isHYW()) {
			params.put("grade_id", user_book_info_entity.grade);// 年级
			params.put("volume", user_book_info_entity.volume);// 学期
			params.put("business_id", user_book_info_entity.businessId);// 教材类，专项类业务标识
			params.put("business_name", user_book_info_entity.businessName);// 教材类，专项类业务名
			// exercise_type is left out of the request when it is 0, and exercise_name when it is
			// null or empty, so the server sees these keys only for books that carry them.
			if (user_book_info_entity.exerciseType != 0) {
				params.put("exercise_type", user_book_info_entity.exerciseType);// 对应数字学习
			}
			if (!TextUtils.isEmpty(user_book_info_entity.exerciseName)) {
				params.put("exercise_name", user_book_info_entity.exerciseName);// 对应数字学习名
			}
			params.put("edition_id", user_book_info_entity.editionId);// 版本
			params.put("book_type", user_book_info_entity.bookType);// 科目所属教材或专项
			params.put("subject_id", user_book_info_entity.subjectId);// 科目id
			params.put("op_path", "information.userinfo.setusebookv4");// 设置当前正在使用的课本
		} else {
			params.put("grade_id", user_book_info_entity.grade);// 年级
			params.put("volume", user_book_info_entity.volume);// 学期
			params.put("business_name", user_book_info_entity.businessName);// 教材类，专项类业务名
			if (user_book_info_entity.exerciseType != 0) {
				params.put("exercise_type", user_book_info_entity.exerciseType);// 对应数字学习
			}
			if (!TextUtils.isEmpty(user_book_info_entity.exerciseName)) {
				params.put("exercise_name", user_book_info_entity.exerciseName);// 对应数字学习名
			}
			params.put("edition_id", user_book_info_entity.editionId);// 版本
			params.put("book_type", user_book_info_entity.bookType);// 科目所属教材或专项
			params.put("subject_id", user_book_info_entity.subjectId);// 科目id
			// 设置当前正在使用的课本
			params.put("op_path", "information.userinfo.setusebookv3");
		}
		// This passes a Class rather than a TypeToken, which is enough because UserEntity is not
		// generic.
		ApiRequest<UserEntity> netRequest = new ApiRequest<UserEntity>(UserEntity.class);
		return netRequest.requestDefault(params);
	}
}
