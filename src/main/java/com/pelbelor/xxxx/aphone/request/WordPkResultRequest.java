/*
 * Requests the result of one word PK record, mapped to GetPKResultEntity. The book type is
 * converted by PictureBookTypes.getPictureBookType before it is sent.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.GetPKResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class WordPkResultRequest extends BaseRequest {

    public Request getWordPkResult(int record_id, int book_type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("record_id", record_id);
        // The raw book_type is not sent; the server receives whatever getPictureBookType returns
        // for it.
        params.put("picture_book_type", PictureBookTypes.getPictureBookType(book_type));
        params.put("op_path", "abctime.book.getwordpkresult");
        TypeToken<GetPKResultEntity> type = new TypeToken<GetPKResultEntity>() {
        };
        ApiRequest request = new ApiRequest<GetPKResultEntity>(type);
        return request.requestDefaultG(params);

    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] is the record id and objs[1] the raw book type; both must be Integers.
        return getWordPkResult((int) objs[0], (int) objs[1]);
    }
}
