/*
 * Builds the request that loads a bookshelf, parsed as a list of BookCoursesLevelEntity. The
 * picture book type picks the subject and series sent to the server, and a fixed op_path names the
 * server operation. buildRequest unpacks the first vararg and hands it to the static builder, so
 * both entry points produce the same request.
 */
package com.pelbelor.xxxx.aphone.english.book;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesLevelEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * desc   : 習書--列表(书架)
 */

public class BookShelfRequest extends BaseRequest {

    public static Request buildBookShelf(int pictureBookType) {


        HashMap<String, Object> params = new HashMap<String, Object>();

        // Only type 3 selects the Chinese subject with series 4. Type 2 and every other value,
        // such as 0 or 7, fall to English with series 3, so an unknown type never fails here.
        switch (pictureBookType) {
            case 2:
                params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
                params.put("series_id", 3);
                break;
            case 3:
                params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
                params.put("series_id", 4);
                break;
            default:
                params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
                params.put("series_id", 3);
                break;
        }
        params.put("op_path", "koreabook.book.getbookshelf");


        // The anonymous subclass keeps the generic element type at runtime, so the reply can be
        // parsed into BookCoursesLevelEntity items.
        TypeToken<List<BookCoursesLevelEntity>> typeToken = new TypeToken<List<BookCoursesLevelEntity>>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] must be a boxed Integer; an empty array or another type throws before any
        // request is built.
        return buildBookShelf((int) objects[0]);
    }
}
