package com.gardanex.config;

/**
 * API接口地址常量
 */
public class ApiEndpoints {
    // ==================== 人脸识别 ====================
    /** 人脸121识别 HTTP */
    public static final String FACE_121_RECG_HTTP = "http://api.gardanex.com/rt/ws/v1/face/121/recg";
    /** 人脸121识别 HTTPS */
    public static final String FACE_121_RECG_HTTPS = "https://api.gardanex.com/rt/ws/v1/face/121/recg";

    /** 人脸姿态识别 HTTP */
    public static final String FACE_POSE_HTTP = "http://api.gardanex.com/rt/ws/v1/face/pose/recg";
    /** 人脸姿态识别 HTTPS */
    public static final String FACE_POSE_HTTPS = "https://api.gardanex.com/rt/ws/v1/face/pose/recg";

    /** 人脸年龄识别 HTTP */
    public static final String FACE_AGE_HTTP = "http://api.gardanex.com/rt/ws/v1/face/age/recg";
    /** 人脸年龄识别 HTTPS */
    public static final String FACE_AGE_HTTPS = "https://api.gardanex.com/rt/ws/v1/face/age/recg";

    /** 人脸关键点 HTTP */
    public static final String FACE_KPL_HTTP = "http://api.gardanex.com/rt/ws/v1/face/kpl/recg";
    /** 人脸关键点 HTTPS */
    public static final String FACE_KPL_HTTPS = "https://api.gardanex.com/rt/ws/v1/face/kpl/recg";

    /** 人脸特征码 HTTP */
    public static final String FACE_FACEID_HTTP = "http://api.gardanex.com/rt/ws/v1/face/faceid/recg";
    /** 人脸特征码 HTTPS */
    public static final String FACE_FACEID_HTTPS = "https://api.gardanex.com/rt/ws/v1/face/faceid/recg";

    // ==================== OCR识别 ====================
    /** OCR文本识别 HTTP */
    public static final String OCR_TEXT_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/text/recg";
    /** OCR文本识别 HTTPS */
    public static final String OCR_TEXT_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/text/recg";

    /** OCR数字识别 HTTP */
    public static final String OCR_NUMBER_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/number/recg";
    /** OCR数字识别 HTTPS */
    public static final String OCR_NUMBER_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/number/recg";

    /** OCR身份证识别 HTTP */
    public static final String OCR_IDCARD_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/idcard/recg";
    /** OCR身份证识别 HTTPS */
    public static final String OCR_IDCARD_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/idcard/recg";

    /** OCR身份证已裁图识别 HTTP */
    public static final String OCR_IDCARD_CROPPED_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/idcard/cropped/recg";
    /** OCR身份证已裁图识别 HTTPS */
    public static final String OCR_IDCARD_CROPPED_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/idcard/cropped/recg";

    /** OCR表格文本识别 HTTP */
    public static final String OCR_TABLE_TEXT_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
    /** OCR表格文本识别 HTTPS */
    public static final String OCR_TABLE_TEXT_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";

    /** OCR表格JSON识别 HTTP */
    public static final String OCR_TABLE_JSON_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/table/json/recg";
    /** OCR表格JSON识别 HTTPS */
    public static final String OCR_TABLE_JSON_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/table/json/recg";

    /** OCR表格增强JSON识别 HTTP */
    public static final String OCR_TABLE_ENHANCED_JSON_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/table/enhancedjson/recg";
    /** OCR增强JSON识别 HTTPS */
    public static final String OCR_ENHANCED_JSON_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/enhancedjson/recg";

    /** OCR名片识别 HTTP */
    public static final String OCR_BCARD_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/bcard/recg";
    /** OCR名片识别 HTTPS */
    public static final String OCR_BCARD_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/bcard/recg";

    /** OCR银行卡识别 HTTP */
    public static final String OCR_BANKCARD_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg";
    /** OCR银行卡识别 HTTPS */
    public static final String OCR_BANKCARD_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg";

    /** OCR银行卡已裁图识别 HTTP */
    public static final String OCR_BANKCARD_CROPPED_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg";
    /** OCR银行卡已裁图识别 HTTPS */
    public static final String OCR_BANKCARD_CROPPED_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg";

    /** OCR行驶证识别 HTTP */
    public static final String OCR_VEHICLECARD_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/recg";
    /** OCR行驶证识别 HTTPS */
    public static final String OCR_VEHICLECARD_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/recg";

    /** OCR行驶证已裁图识别 HTTP */
    public static final String OCR_VEHICLECARD_CROPPED_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/cropped/recg";
    /** OCR行驶证已裁图识别 HTTPS */
    public static final String OCR_VEHICLECARD_CROPPED_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/cropped/recg";

    /** OCR驾驶证识别 HTTP */
    public static final String OCR_DRIVERCARD_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/drivercard/recg";
    /** OCR驾驶证识别 HTTPS */
    public static final String OCR_DRIVERCARD_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/drivercard/recg";

    /** OCR驾驶证已裁图识别 HTTP */
    public static final String OCR_DRIVERCARD_CROPPED_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/drivercard/cropped/recg";
    /** OCR驾驶证已裁图识别 HTTPS */
    public static final String OCR_DRIVERCARD_CROPPED_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/drivercard/cropped/recg";

    /** OCR护照识别 HTTP */
    public static final String OCR_PASSPORT_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/passport/recg";
    /** OCR护照识别 HTTPS */
    public static final String OCR_PASSPORT_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/passport/recg";

    /** OCR营业执照识别 HTTP */
    public static final String OCR_BUSINESSLICENSE_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/businesslicense/recg";
    /** OCR营业执照识别 HTTPS */
    public static final String OCR_BUSINESSLICENSE_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/businesslicense/recg";

    // ==================== 验证 ====================
    /** 人脸与身份证识别验证 HTTP */
    public static final String OCRVERIFY_FACEIDCARD_RECGVERIFY_HTTP = "http://api.gardanex.com/rt/ws/v1/ocrverify/faceidcard/recgverify";
    /** 人脸与身份证识别验证 HTTPS */
    public static final String OCRVERIFY_FACEIDCARD_RECGVERIFY_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocrverify/faceidcard/recgverify";

    /** 人脸与身份证验证 HTTP */
    public static final String OCRVERIFY_FACEIDCARD_VERIFY_HTTP = "http://api.gardanex.com/rt/ws/v1/ocrverify/faceidcard/verify";
    /** 人脸与身份证验证 HTTPS */
    public static final String OCRVERIFY_FACEIDCARD_VERIFY_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocrverify/faceidcard/verify";

    /** OCR身份证识别比对 HTTP */
    public static final String OCRVERIFY_IDCARD_RECGVERIFY_HTTP = "http://api.gardanex.com/rt/ws/v1/ocrverify/idcard/recgverify";
    /** OCR身份证识别比对 HTTPS */
    public static final String OCRVERIFY_IDCARD_RECGVERIFY_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocrverify/idcard/recgverify";

    // ==================== 手写识别 ====================
    /** 手写行识别 HTTP */
    public static final String HAND_LINE_HTTP = "http://api.gardanex.com/rt/ws/v1/hand/line";
    /** 手写行识别 HTTPS */
    public static final String HAND_LINE_HTTPS = "https://api.gardanex.com/rt/ws/v1/hand/line";

    /** 手写单字识别 HTTP */
    public static final String HAND_SINGLE_HTTP = "http://api.gardanex.com/rt/ws/v1/hand/single";
    /** 手写单字识别 HTTPS */
    public static final String HAND_SINGLE_HTTPS = "https://api.gardanex.com/rt/ws/v1/hand/single";

    /** 手写识别 (别名) HTTP */
    public static final String HAND_LINE_ALT_HTTP = "http://api.gardanex.com/rt/ws/v1/hand/line";
    /** 手写识别 (别名) HTTPS */
    public static final String HAND_LINE_ALT_HTTPS = "https://api.gardanex.com/rt/ws/v1/hand/line";

    /** 手写公式 HTTP */
    public static final String FORMULA_HAND_RECG_HTTP = "http://api.gardanex.com/rt/ws/v1/formula/hand/recg";
    /** 手写公式 HTTPS */
    public static final String FORMULA_HAND_RECG_HTTPS = "https://api.gardanex.com/rt/ws/v1/formula/hand/recg";

    /** OCR公式 HTTP */
    public static final String OCR_FORMULA_HTTP = "http://api.gardanex.com/rt/ws/v1/ocr/formula/recg";
    /** OCR公式 HTTPS */
    public static final String OCR_FORMULA_HTTPS = "https://api.gardanex.com/rt/ws/v1/ocr/formula/recg";
}
