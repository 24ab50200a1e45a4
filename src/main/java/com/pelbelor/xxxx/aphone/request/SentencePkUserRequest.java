/*
 * Requests sentence PK user data for a book, parsed as SubmitPKResultEntity, and sends it through
 * requestByOpPath. Like the PK result request, it first maps the picture book type through
 * PictureBookTypes.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：句子PK
 */

public class SentencePkUserRequest extends BaseRequest {

    /**
     * bookId is a boxed Integer and is stored as given, so a null id goes into the map as a null
     * value.
     */
    public static Request getSentencePkUser(Integer bookId, int pictureBookType){
        HashMap<String,Object> params = new HashMap<>();
        params.put("book_id",bookId);
        params.put("picture_book_type",PictureBookTypes.getPictureBookType(pictureBookType));
        params.put("op_path", "abctime.book.getsentencepkuser");
        TypeToken<SubmitPKResultEntity> type = new TypeToken<SubmitPKResultEntity>(){};
        ApiRequest request = new ApiRequest<SubmitPKResultEntity>(type);
        return request.requestByOpPath(params);
    }

    @Override
    public Request execute(Object... args) {
        // The second argument is unboxed to int, so a null there throws NullPointerException.
        return getSentencePkUser((Integer) args[0], (Integer) args[1]);
    }
}
