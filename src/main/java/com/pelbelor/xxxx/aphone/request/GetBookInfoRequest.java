/*
 * Fetches one picture book's details, sending the book id and a book type derived from a list
 * position, and parses the reply as ABCTimeBookEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class GetBookInfoRequest extends BaseRequest {

    public Request getBookInfo(int book_id, final int position) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The position itself is not sent, only the type that PictureBookTypes maps it to.
        map.put("picture_book_type", PictureBookTypes.getType(position));
        map.put("book_id", book_id);
        map.put("op_path", "abctime.book.getbookinfo");

        TypeToken<ABCTimeBookEntity> type = new TypeToken<ABCTimeBookEntity>() {
        };
        return new ApiRequest<ABCTimeBookEntity>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Arguments are the book id, then the position, both Integer; swapping them sends the
        // wrong id and the wrong type.
        return GetBookInfoRequest.this.getBookInfo((Integer)objects[0], (Integer) objects[1]);
    }
}
