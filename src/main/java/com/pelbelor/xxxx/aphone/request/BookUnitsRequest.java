/*
 * Requests the textbook units for a grade and volume and decodes the reply as a single
 * BookUnitsInfoEntity through requestDefaultM.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.BookUnitsInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 查询教材章节接口
 */
public class BookUnitsRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        // Reads two Integer args, grade first and then volume; any later args are ignored.
        return fetchBookUnits((int) params[0], (int) params[1]);
    }

    public static Request fetchBookUnits(int gradeType, int volumeType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("grade_id", gradeType);
        paramsMap.put("volume", volumeType);
        paramsMap.put("op_path", "exercise.thomework.getbookunits");
        TypeToken<BookUnitsInfoEntity> tt = new TypeToken<BookUnitsInfoEntity>() {
        };
        return new ApiRequest<>(tt).requestDefaultM(paramsMap);
    }

}
