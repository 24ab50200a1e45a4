/*
 * Fetches one page of a user's records, 20 per page, parsed as List<StudentRecordEntity>. execute
 * takes the user id as a Long and the page number as an Integer.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentRecordEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取学生单词跟读记录列表
 */

public class StudentOrtesListRequest extends BaseRequest {

    public static Request getStudentOrtesList(long user_id, int page_no) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        // The page number is sent unchanged. As with the message lists, only the page number
        // varies, while the size stays fixed.
        params.put("page_no", page_no);
        params.put("page_size", 20);//每次最多获取20条
        params.put("op_path", "oral.spokenmanager.getuserorteslist");
        TypeToken<List<StudentRecordEntity>> t = new TypeToken<List<StudentRecordEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<StudentRecordEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // The user id must be a Long and the page an Integer. An Integer user id fails with
        // ClassCastException.
        return getStudentOrtesList((Long) args[0], (Integer) args[1]);
    }
}
