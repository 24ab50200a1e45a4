/*
 * Builds the call that lists books matched by a scanned QR code within a subject. The static
 * getBookListByQrCode packs the code, the subject id and the operation path into the map.
 * createRequest unboxes two Integer arguments in that order.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.QRCodeScanBookEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeBookListRequest extends BaseRequest {

    /**
     * 根据二维码获取书籍列表
     */
    public static Request getBookListByQrCode(int qrCode,int subject) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("qr_code", qrCode);
        params.put("subject_id", subject);
        params.put("op_path", "qrcode.scan.getbooklistbyqrcode");
        // The result is a list of QRCodeScanBookEntity, carried by a TypeToken so the element type
        // survives erasure.
        TypeToken<List<QRCodeScanBookEntity>> typeToken = new TypeToken<List<QRCodeScanBookEntity>>() {
        };
        return new ApiRequest<List<QRCodeScanBookEntity>>(typeToken).requestDefault(params);
    }

    @Override
    public Request createRequest(Object... args) {
        // args[0] is the QR code and args[1] the subject id.
        return getBookListByQrCode(((Integer) args[0]).intValue(),((Integer) args[1]).intValue());
    }
}
