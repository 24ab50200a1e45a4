/*
 * Fetches, for one subject, the grade and volume configuration as a list of BookGradeVolumeEntity
 * through requestDefaultD.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class BookGradeVolumeRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        // Only args[0] is read, and it must be an Integer subject id; any extra args are ignored.
        return fetchBookGradeVolumes((int) args[0]);
    }

    /**
     * 获取所有下拉年级、下拉教材版本、上、下册列表
     */
    public static Request fetchBookGradeVolumes(int subjectId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("op_path", "resource.book.getbookgradevolumeconfigv4");
        paramsMap.put("subject_id", subjectId);
        TypeToken<List<BookGradeVolumeEntity>> tt = new TypeToken<List<BookGradeVolumeEntity>>() {
        };
        return new ApiRequest<>(tt).requestDefaultD(paramsMap);
    }

}
