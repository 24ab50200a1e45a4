/*
 * Removes students from the current user's class. It sends the student ids and real names as
 * prepared strings, together with the class id, the user's own real name, id_type 1 and the
 * English subject id.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 删除班级中的学生
 */
public class RemoveStudentsRequest extends BaseRequest {

    /**
     * 删除班级中的学生
     */
    public static Request removeStudents(String studentIds, String studentRealNames) {

        HashMap<String, Object> map = new HashMap<>();
        // Reads the cached user info twice; the user and its class_info must be non-null or this
        // throws.
        map.put("class_id", OwnApplicationLike.getUserInfo().class_info.class_id);
        map.put("id_type", 1);
        map.put("real_name", OwnApplicationLike.getUserInfo().real_name);
        // Ids and names are passed as single strings, so the caller must join them and keep the
        // two in matching order.
        map.put("student_ids", studentIds);
        map.put("student_real_names", studentRealNames);
        map.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        map.put("op_path", "group.classmanage.removestudent");

        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The order is ids, then names, both String.
        return RemoveStudentsRequest.removeStudents((String) objects[0], (String) objects[1]);
    }
}
