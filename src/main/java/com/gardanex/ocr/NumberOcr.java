/*
 * Sends an image to a cloud number-recognition service and returns its JSON reply as a string.
 * Four public entry points take either a file path, decoded in two passes into a downsampled
 * bitmap, or a ready bitmap. Each encodes it with BitmapUtil.toBase64Thumbnail and hands the
 * Base64 text to buildNumberRequest or buildNumberRequestHttps. Those builders put the text with
 * CloudManager.deviceCode and a color of original into a JSON body and post it with
 * HttpUtil.postHttps. Null arguments give ErrorResponse.errorJson(), a null encoding gives a JSON
 * object whose code and result come from ErrorCode.IMAGE_DATA_IS_ERROE, and a caught JSONException
 * gives null.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.CloudManager;
import com.gardanex.ErrorCode;
import com.gardanex.ErrorResponse;
import com.gardanex.util.BitmapUtil;
import com.gardanex.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberOcr {

    /**
     * 数字识别，图片为路径
     * @param imageFilePath 本地路径
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizeNumberFile(String imageFilePath, String key, String whitelist) {
        String jsonResponse = null;

        // All three arguments are checked before any decoding; a null one returns
        // ErrorResponse.errorJson() at the single exit below.
        if (imageFilePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options optionReq = new BitmapFactory.Options();
                optionReq.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFilePath, optionReq);
                // The bounds-only decode just above fills in the size, and calculateInSampleSize
                // picks a factor for the 960 by 640 target; a factor of 2 turns a 1920 by 1280
                // file into 960 by 640 when decoded below.
                optionReq.inSampleSize = BitmapUtil.calculateInSampleSize(optionReq, 960, 640);
                optionReq.inJustDecodeBounds = false;

                // decodeFile returns null for an unreadable file, and the encoder then receives
                // that null.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, optionReq);
                String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

                // A null encoding becomes an explicit error object instead of a request, so
                // nothing is posted without image data.
                if (imageBase64 != null) {
                    jsonResponse = buildNumberRequest(imageBase64, key, whitelist);
                } else {
                    JSONObject jsonResponseError = new JSONObject();
                    jsonResponseError.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonResponseError.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    jsonResponse = jsonResponseError.toString();
                }
            } catch (JSONException e) {
                // Only JSONException is caught, from the error object or from buildNumberRequest;
                // unchecked exceptions reach the caller.
                e.printStackTrace();
            }
        } else {
            jsonResponse = ErrorResponse.errorJson();
        }

        // Single exit: the service reply, one of the two error JSON strings, or null after a
        // caught exception.
        return jsonResponse;
    }

    /**
     * 数字识别，图片为位图
     * @param bitmap 位图数据
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizeNumberBitmap(Bitmap bitmap, String key, String whitelist) {
        String jsonResponse = null;

        if (bitmap != null && key != null && whitelist != null) {
            try {
                // The bitmap is encoded as given; no sampling step runs in this variant.
                String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

                if (null != imageBase64) {
                    jsonResponse = buildNumberRequest(imageBase64, key, whitelist);
                } else {
                    JSONObject jsonResponseError = new JSONObject();
                    jsonResponseError.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonResponseError.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    jsonResponse = jsonResponseError.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonResponse = ErrorResponse.errorJson();
        }

        return jsonResponse;
    }

    /**
     * Public and without argument checks, unlike buildNumberRequestHttps; it returns the result of
     * postHttps directly and lets JSONException escape to the caller.
     */
    public static String buildNumberRequest(String imageBase64, String key, String whitelist) throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("uid", CloudManager.deviceCode);
        // color is fixed to original for every number request, in both builders.
        jsonRequest.put("color", "original");
        jsonRequest.put("image", imageBase64);
        // key and whitelist are concatenated verbatim; getCode() supplies the code value.
        String jsonResponse = HttpUtil.postHttps
                ("https://api.ocrcloud.example/rt/ws/v1/ocr/number/recg?key=" + key + "&code=" + getCode() + "&whitelist=" + whitelist,
                        jsonRequest.toString());
        return jsonResponse;
    }

    /**
     * Code value shared by both number builders, so changing it here changes both.
     */
    private static String getCode() {
        return "";
    }

    /**
     * 数字识别，https请求，图片为路径
     * @param imageFilePath 本地路径
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizeNumberFileHttps(String imageFilePath, String key, String whitelist) {
        String jsonResponse = null;

        if (imageFilePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options optionReq = new BitmapFactory.Options();
                optionReq.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFilePath, optionReq);
                optionReq.inSampleSize = BitmapUtil.calculateInSampleSize(optionReq, 960, 640);
                optionReq.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, optionReq);
                String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

                if (imageBase64 != null) {
                    // buildNumberRequestHttps rechecks its arguments, but each one was already
                    // checked above, so its errorJson branch isn't reached from here.
                    jsonResponse = buildNumberRequestHttps(imageBase64, key, whitelist);
                } else {
                    JSONObject jsonResponseError = new JSONObject();
                    jsonResponseError.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonResponseError.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    jsonResponse = jsonResponseError.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonResponse = ErrorResponse.errorJson();
        }

        return jsonResponse;
    }

    /**
     * 数字识别，https请求，图片为位图
     * @param bitmap 位图数据
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizeNumberBitmapHttps(Bitmap bitmap, String key, String whitelist) {
        String jsonResponse = null;

        if (bitmap != null && key != null && whitelist != null) {
            try {
                String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

                if (null != imageBase64) {
                    // Same routing as recognizeNumberFileHttps; the builder's own null check can't
                    // trigger here.
                    jsonResponse = buildNumberRequestHttps(imageBase64, key, whitelist);
                } else {
                    JSONObject jsonResponseError = new JSONObject();
                    jsonResponseError.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonResponseError.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    jsonResponse = jsonResponseError.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonResponse = ErrorResponse.errorJson();
        }

        return jsonResponse;
    }

    /**
     * Same body and endpoint as buildNumberRequest, but returns ErrorResponse.errorJson() instead
     * of posting when any argument is null.
     */
    public static String buildNumberRequestHttps(String imageBase64, String key, String whitelist) throws JSONException {
        String jsonResponse = null;
        if (imageBase64 != null && key != null && whitelist != null) {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("uid", CloudManager.deviceCode);
            jsonRequest.put("color", "original");
            jsonRequest.put("image", imageBase64);
            jsonResponse = HttpUtil.postHttps
                    ("https://api.ocrcloud.example/rt/ws/v1/ocr/number/recg?key=" + key + "&code=" + getCode() + "&whitelist=" + whitelist,
                            jsonRequest.toString());
        } else {
            jsonResponse = ErrorResponse.errorJson();
        }
        return jsonResponse;
    }
}
