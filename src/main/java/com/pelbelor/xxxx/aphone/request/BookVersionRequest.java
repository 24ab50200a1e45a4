/*
 * Requests the textbook version for a grade, volume, book type, exercise type and subject. It
 * parses the reply into one BookVersionEntity and stamps the requested book and exercise types
 * onto it.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.BookVersionEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 获取教材版本
 */
public class BookVersionRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        // All five args must be Integers, in the order grade, volume, book type, exercise type,
        // subject id.
        return fetchBookVersion((int) params[0], (int) params[1], (int) params[2], (int) params[3], (int) params[4]);
    }

    public static Request fetchBookVersion(int gradeType, int volumeType, final int bookType, final int exerciseType, int subjectId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("grade_id", gradeType);
        paramsMap.put("volume", volumeType);
        paramsMap.put("op_path", "resource.book.getbookversion");
        paramsMap.put("exercise_type", exerciseType);
        paramsMap.put("book_type", bookType);
        paramsMap.put("subject_id", subjectId);
        TypeToken<BookVersionEntity> tt = new TypeToken<BookVersionEntity>() {
        };
        Request request = new ApiRequest<>(tt).requestDefaultQ(paramsMap);
        // The entity is changed only when the response reports success and the parsed entity is
        // non-null, so a failed or empty reply is left as it came back.
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    BookVersionEntity bookVersionEntity = (BookVersionEntity) response.getData();
                    if (bookVersionEntity != null) {
                        bookVersionEntity.book_type = bookType;
                        bookVersionEntity.exercise_type = exerciseType;
                    }
                }
            }
        });
        return request;
    }

}
