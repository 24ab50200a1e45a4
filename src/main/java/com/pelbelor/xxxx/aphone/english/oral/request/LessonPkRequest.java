/*
 * Builds the oral-service request that starts a lesson PK of a given type, optionally against a
 * chosen opponent, and returns a LessonPKInfoEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKInfoEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class LessonPkRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // params[1] must be a boxed Long: casting an Integer object to long throws
        // ClassCastException. The other two params are Integers.
        return lessonOralPk((int) params[0], (long) params[1], (int) params[2]);
    }

    public static Request lessonOralPk(int lesson_id, long be_pk_uid, int type) {
        final Map<String, Object> param = new HashMap<>();
        param.put("lesson_id", lesson_id);
        param.put("type", type);
        // A be_pk_uid of 0 leaves the key out entirely, so the request carries only lesson_id and
        // type.
        if (be_pk_uid != 0) {
            param.put("be_pk_uid", be_pk_uid);
        }
        param.put("op_path", "oral.spokenmanager.lessonoralpk");

        TypeToken<LessonPKInfoEntity> typeToken = new TypeToken<LessonPKInfoEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
