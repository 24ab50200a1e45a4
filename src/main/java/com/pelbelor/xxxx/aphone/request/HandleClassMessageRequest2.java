/*
 * Sends the user's decision on a class message. It pairs the message id and result with a fixed
 * id_type of 1 and the English subject id, and parses the reply body as a plain Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 处理班级的消息
 */
public class HandleClassMessageRequest2 extends BaseRequest {

    /**
     * @param message_id 消息ID
     * @param result     处理结果
     */
    public static Request handleMessage(int message_id, int result) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("message_id", message_id);
        map.put("result", result);
        // Fixed at 1, the same value RemoveStudentsRequest sends.
        map.put("id_type", 1);
        // The subject is always English, whatever the message.
        map.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        map.put("op_path", "group.classmanage.dowithmessage");

        TypeToken<Object> type = new TypeToken<Object>() {
        };
        ApiRequest<Object> request = new ApiRequest<Object>(type);
        return request.requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Both arguments must be Integer, in the order message id, then result.
        return HandleClassMessageRequest2.handleMessage((Integer) objects[0], (Integer) objects[1]);
    }
}
