/*
 * Builds the English book catalogue request for one book id and mode, decoding the reply as a list
 * of ListenCourseDirectoryEntity through a Gson TypeToken. execute unpacks two arguments and hands
 * them to the static builder.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ListenCourseDirectoryEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class BookCatalogRequest2 extends BaseRequest {
    public static int MODE_FIRST = 0;
    public static int MODE_SECOND = 1;
    public static int MODE_THIRD = 2;

    @Override
    public Request execute(Object... params) {
        // params[0] and params[1] must be non-null Integers, in the order book id then mode. A
        // missing element throws ArrayIndexOutOfBoundsException, and a null element throws
        // NullPointerException on unboxing.
        return getBookCatalog((Integer) params[0], (Integer) params[1]);
    }

    public static Request getBookCatalog(int bookId, int mode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("type", mode);
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.book.getbookcatalogbybookid");

        // The anonymous TypeToken subclass keeps the generic List element type at runtime, which a
        // plain Class literal cannot express.
        return new ApiRequest<List<ListenCourseDirectoryEntity>>(new TypeToken<List<ListenCourseDirectoryEntity>>() {
        }).requestDefaultQ(params);
    }
}
