/*
 * Fetches one page of students for a class id and page size supplied by the caller, parsed as
 * List<StudentEntity>. Unlike the ranking requests, it takes the class id as an argument instead
 * of reading it from cached user info.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：接口 获取学生列表
 */

public class StudentListRequest extends BaseRequest {

    public static Request getStudentList(int class_id,int page_no,int page_size){
        HashMap<String,Object> params=new HashMap<>();
        params.put("class_id",class_id);
        params.put("page_no",page_no);
        params.put("page_size",page_size);
        // id_type is always 1; callers cannot change it.
        params.put("id_type",1);
        params.put("op_path", "group.classmanage.getstudentlist");
        TypeToken<List<StudentEntity>> t=new TypeToken<List<StudentEntity>>(){};
        ApiRequest request=new ApiRequest<List<StudentEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // The order is class id, page number, page size, and all three must be Integer. A null in
        // any of them throws NullPointerException on unboxing.
        return getStudentList((Integer) args[0],(Integer) args[1],(Integer) args[2]);
    }
}
