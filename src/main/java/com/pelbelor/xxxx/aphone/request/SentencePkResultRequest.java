/*
 * Fetches the sentence PK result for one record id and expects a GetPKResultEntity. The picture
 * book type int is converted by PictureBookTypes before it is sent. Because this is an instance
 * method, callers go through an instance or through execute.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.GetPKResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取整句PK结果
 */

public class SentencePkResultRequest extends BaseRequest{

    public Request getSentencePkResult(int recordId,int pictureBookType){
        HashMap<String, Object> param = new HashMap<>();
        param.put("record_id",recordId);
        // The raw int is not sent; PictureBookTypes.getPictureBookType maps it to the value the
        // server receives.
        param.put("picture_book_type", PictureBookTypes.getPictureBookType(pictureBookType));
        param.put("op_path", "abctime.book.getsentencepkresult");
        TypeToken<GetPKResultEntity> type=new TypeToken<GetPKResultEntity>(){};
        ApiRequest request=new ApiRequest<GetPKResultEntity>(type);
        return request.requestDefaultG(param);
    }

    @Override
    public Request execute(Object... args) {
        // The arguments are the record id and then the picture book type, and both must be
        // Integer.
        return getSentencePkResult((Integer) args[0],(Integer) args[1]);
    }
}
