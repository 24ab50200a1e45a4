/*
 * Builds a paged request for the user's English dubbing records for one course and series type. On
 * success it stamps the requested series type onto every returned catalog entry. Page size is
 * fixed, and the caller supplies only the page number.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.DubListEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * Description ：配音所有记录列表
 */

public class DubRecordListRequest extends BaseRequest {

    public static Request getDubRecordList(int page, int bookId, int seriesType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("page_no", page);
        // The bookId argument is sent under the key course_id.
        params.put("course_id", bookId);
        params.put("series_type", seriesType);
        // Every page asks for 20 records, whatever page number the caller passes.
        params.put("page_size", 20);
        params.put("op_path", "course.inner.getdubrecordlist");

        TypeToken<DubListEntity> mToken = new TypeToken<DubListEntity>() {
        };

        ApiRequest<DubListEntity> mListRequest = new ApiRequest<>(mToken);

        Request request = mListRequest.requestDefaultG(params);
        request.setRequestListener(new zhl.common.request.Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // Only a successful reply with data is walked. seriesType is captured from the
                // method argument, so with seriesType 5 every entry on the page ends with
                // course_type 5.
                if (response.isSuccess() && response.getData() != null) {
                    DubListEntity dubListEntity = (DubListEntity) response.getData();
                    for (int i = 0; i < dubListEntity.course_catalogs.size(); i++) {
                        dubListEntity.course_catalogs.get(i).course_type = seriesType;
                    }
                }
            }
        });
        return request;
    }

    @Override
    public Request build(Object... params) {
        // Expects three ints in order: page, book id, series type.
        return getDubRecordList((int) params[0], (int) params[1], (int) params[2]);
    }

}
