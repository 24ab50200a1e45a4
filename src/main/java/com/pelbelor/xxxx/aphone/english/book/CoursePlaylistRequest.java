/*
 * Builds the request for a course playlist, parsed as AudioListEntity items. Subject and series
 * come from the picture book type with the same mapping as the bookshelf request, and the raw type
 * is also sent as picture_book_type.
 */
package com.pelbelor.xxxx.aphone.english.book;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * desc   : (book)课程播放列列表请求
 */

public class CoursePlaylistRequest extends BaseRequest {

    public static Request buildCoursePlaylist(int pictureBookType) {


        HashMap<String, Object> params = new HashMap<>();
        // Type 3 maps to Chinese and series 4; type 2 and any other value map to English and
        // series 3.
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
        // The raw argument is sent too, so an unmapped value such as 9 still reaches the server as
        // 9, while subject and series fall back to English series 3.
        params.put("picture_book_type", pictureBookType);
        params.put("op_path", "koreabook.book.getcourseplaylist");

        TypeToken<List<AudioListEntity>> typeToken = new TypeToken<List<AudioListEntity>>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // Requires objects[0] to be an Integer, or the cast throws.
        return buildCoursePlaylist((int) objects[0]);
    }
}
