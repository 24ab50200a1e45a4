/*
 * Builds the card-number OCR request, putting the caller's object under img_url and parsing the
 * reply into an OCRResultEntity.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.OCRResultEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * @describe:OCR识别卡号
 */

public class CardInfoByImgRequest extends BaseRequest {
    /**
     * The argument is typed Object and stored as is, so the caller decides its form; no type check
     * happens here.
     */
    public Request buildCardInfoByImgRequest(Object file) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("img_url", file);
        hashMap.put("op_path", "pay.member.getcardinfobyimg");
        return new ApiRequest<OCRResultEntity>(OCRResultEntity.class).requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        return buildCardInfoByImgRequest( param[0]);
    }
}
