/*
 * Requests the page information of a textbook for a grade, volume, book type and exercise type,
 * parsed as a list of BookPageEntity. A listener attached before the request is returned writes
 * the requested book type and exercise type onto each returned page, so later code can read them
 * from the page objects.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

import java.util.HashMap;
import java.util.List;

/**
 * 获取同步教材页码信息
 */

public class GetBookPageInfoRequest extends BaseRequest {
    public static Request getBookPageInfo(final int gradeId, final int volume, final int bookType, final int exerciseType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("grade_id", gradeId);
        map.put("volume", volume);
        map.put("op_path", "resource.book.getpageinfo");
        map.put("exercise_type", exerciseType);
        map.put("book_type", bookType);
        TypeToken<List<BookPageEntity>> typeToken = new TypeToken<List<BookPageEntity>>() {
        };
        Request request = new ApiRequest(typeToken).requestDefaultQ(map);
        // Registered before the caller gets the request, so the tagging belongs to every request
        // this method builds; a failed response or a null list leaves nothing to change.
        request.addListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    List<BookPageEntity> list = (List<BookPageEntity>) response.getData();
                    if (list != null) {
                        for (BookPageEntity pageEntity : list) {
                            // Overwrites any value the server sent, e.g. a request with bookType 2
                            // makes every page's book_type 2.
                            pageEntity.book_type = bookType;
                            pageEntity.exercise_type = exerciseType;
                        }
                    }
                }
            }
        });
        return request;
    }

    @Override
    public Request createRequest(Object... objects) {
        //grade_id, volume, book_type, exercise_type
        return getBookPageInfo((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3]);
    }
}
