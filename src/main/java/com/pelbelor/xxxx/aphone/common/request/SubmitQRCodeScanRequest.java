/*
 * Submits the raw result of a QR code scan.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SubmitQRCodeScanRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // Only args[0] is read, and it must be a String.
        return submitQRCodeScan((String) args[0]);
    }

    /**
     * 二维码提交扫描结果
     */
    public static Request submitQRCodeScan(String scan) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The scanned text is sent unchanged under the key scan, with no parsing or validation
        // here.
        params.put("scan", scan);
        params.put("op_path", "qrcode.scan.submitqrcodescaninfo");
        // The reply is decoded as a MessageEn.
        TypeToken<MessageEn> typeToken = new TypeToken<MessageEn>() {
        };
        return new ApiRequest<MessageEn>(typeToken).requestDefault(params);
    }

}
