/*
 * Requests the textbook catalog for a grade and volume, decoded as a list of ContentEntity. A
 * listener then stamps the caller's book type and exercise type onto every parsed entry, so each
 * entry carries the context it was requested with. buildRequest takes four Integers in the order
 * grade, volume, book type, exercise type.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 获取教材目录
 */
public class BookCatalogRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        return fetchBookCatalog((int)args[0], (int) args[1], (int)args[2], (int) args[3]);
    }

    public static Request fetchBookCatalog(int gradeType, int volumeType, final int bookType, final int exerciseType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("grade_id", gradeType);
        paramsMap.put("volume", volumeType);
        paramsMap.put("op_path", "resource.book.getbookcatalog");
        paramsMap.put("exercise_type", exerciseType);
        paramsMap.put("book_type", bookType);
        TypeToken<List<ContentEntity>> tt = new TypeToken<List<ContentEntity>>() {
        };
        Request request = new ApiRequest<>(tt).requestDefaultQ(paramsMap);
        // The listener mutates the parsed list in place, overwriting book_type and exercise_type
        // on each entry. It tests only for non-null data, not isSuccess, and skips a null body.
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.getData() != null) {
                    List<ContentEntity> contentEntities = (List<ContentEntity>) response.getData();
                    for (ContentEntity entity : contentEntities) {
                        entity.book_type = bookType;
                        entity.exercise_type = exerciseType;
                    }
                }
            }
        });
        return request;
    }
}
