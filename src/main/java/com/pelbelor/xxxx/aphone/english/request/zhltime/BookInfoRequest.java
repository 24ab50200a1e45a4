/*
 * Builds a request for one picture book's details from a book id and a type code. The type goes
 * through `PictureBookTypes.toRequestType` before it is sent, and the response is parsed as a
 * `ZHLTimeBookEntity`.
 */
package com.pelbelor.xxxx.aphone.english.request.zhltime;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取绘本详细信息
 */

public class BookInfoRequest extends BaseRequest {
    public Request fetchBookInfo(int _bookId,int _type){
        Map<String, Object> params = new HashMap<>();
        params.put("picture_book_type", PictureBookTypes.toRequestType(_type));
        params.put("book_id", _bookId);
        params.put("op_path", "abctime.book.getbookinfo");
        TypeToken<ZHLTimeBookEntity> token = new TypeToken<ZHLTimeBookEntity>() {
        };
        return new ApiRequest(token).requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Expects two Integers, book id first and type second; other types throw
        // `ClassCastException`.
        return fetchBookInfo((int)objects[0],(int)objects[1]);
    }
}
