/*
 * Requests the word PK user for a book through requestByOpPath, mapped to SubmitPKResultEntity.
 * The book type is converted through PictureBookTypes first.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class WordPkUserRequest extends BaseRequest {

    /**
     * book_id is a boxed Integer, so a null can reach the map. createRequest casts objs[0] to
     * Integer without unboxing, so a null passes through unchanged.
     */
    public static Request getWordPkUser(Integer book_id, int book_type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("book_id", book_id);
        params.put("picture_book_type", PictureBookTypes.getPictureBookType(book_type));
        params.put("op_path", "abctime.book.getwordpkuser");
        TypeToken<SubmitPKResultEntity> type = new TypeToken<SubmitPKResultEntity>() {
        };
        ApiRequest request = new ApiRequest<SubmitPKResultEntity>(type);
        return request.requestByOpPath(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[1] is unboxed to int, so a null there throws NullPointerException.
        return getWordPkUser((Integer) objs[0], (int) objs[1]);
    }
}
