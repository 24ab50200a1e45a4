/*
 * Sends a request to join a class together with an application message. The current user's real
 * name and the English subject id are taken from app state. createRequest takes the class id and
 * the message by position.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ApplyJoinClassRequest extends BaseRequest {

    public static Request applyJoinClass(int mClassId, String message) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("class_id", mClassId);
        params.put("id_type", 1);
        // Needs a logged-in user: if getUserInfo() returns null, this line throws
        // NullPointerException.
        params.put("real_name", OwnApplicationLike.getUserInfo().real_name);
        params.put("request_info", message.replace("\n", "").replace("\"", ""));
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "group.classmanage.applyjoinclass");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        ApiRequest request = new ApiRequest<Object>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be an Integer, which is unboxed to int, and objs[1] must be a String.
        return applyJoinClass((int) objs[0], (String) objs[1]);
    }
}
