/*
 * Sends a passport image to a cloud OCR service and returns its JSON reply as a string. Four
 * static methods take either a file path, decoded in two passes into a downsampled bitmap, or a
 * ready bitmap. Each encodes the bitmap with BitmapUtil.toBase64Thumbnail, builds a JSON body with
 * CloudManager.deviceCode as uid, and posts it with HttpUtil.postHttps to the passport endpoint,
 * with key and whitelist in the query string. The two variants named Https leave out the lang and
 * color fields and catch only JSONException, while the other two catch any exception. Null
 * arguments give ErrorResponse.errorJson(), and a caught exception gives null.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.CloudManager;
import com.gardanex.ErrorResponse;
import com.gardanex.util.BitmapUtil;
import com.gardanex.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportOcr {
    /**
     * 单证识别：护照，图片为路径
     * @param path 本地路径
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizePassportFile(String path, String key, String whitelist) {
        String jsonResponse = null;

        if (path != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options optionReq = new BitmapFactory.Options();
                // The first decode only reads the image size into optionReq; calculateInSampleSize
                // then picks a factor for the 960 by 640 target before the full decode.
                optionReq.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, optionReq);
                optionReq.inSampleSize = BitmapUtil.calculateInSampleSize(optionReq, 960, 640);
                optionReq.inJustDecodeBounds = false;

                // decodeFile returns null for an unreadable file, and that null goes on to the
                // encoder.
                Bitmap bitmap = BitmapFactory.decodeFile(path, optionReq);
                String image = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject reqJson = new JSONObject();
                // uid comes from the static CloudManager.deviceCode at call time.
                reqJson.put("uid", CloudManager.deviceCode);
                reqJson.put("lang", "");
                reqJson.put("color", "");
                reqJson.put("image", image);

                // key and whitelist are concatenated verbatim into the passport endpoint's query
                // string.
                jsonResponse = HttpUtil.postHttps("https://api.ocrcloud.example/rt/ws/v1/ocr/passport/recg?key=" + key
                        + "" + whitelist, reqJson.toString());
            } catch (Exception e) {
                // Any exception, checked or not, is printed and leaves jsonResponse null.
                e.printStackTrace();
            }

            return jsonResponse;
        } else {
            // Any null argument skips the request entirely.
            return ErrorResponse.errorJson();
        }
    }

    /**
     * 单证识别：护照，图片为位图
     * @param bitmap 位图数据
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizePassportBitmap(Bitmap bitmap, String key, String whitelist) {
        String jsonResponse = null;

        if (bitmap != null && key != null && whitelist != null) {
            try {
                // The bitmap is encoded as given, with no sampling step here.
                String image = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject reqJson = new JSONObject();
                reqJson.put("uid", CloudManager.deviceCode);
                reqJson.put("lang", "");
                reqJson.put("color", "");
                reqJson.put("image", image);

                jsonResponse = HttpUtil.postHttps("https://api.ocrcloud.example/rt/ws/v1/ocr/passport/recg?key=" + key
                        + "" + whitelist, reqJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonResponse;
        } else {
            return ErrorResponse.errorJson();
        }
    }

    /**
     * 单证识别：护照，https请求，图片为路径
     * @param path 本地路径
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizePassportFileHttps(String path, String key, String whitelist) {
        String jsonResponse = null;

        if (path != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options optionReq = new BitmapFactory.Options();
                optionReq.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, optionReq);
                optionReq.inSampleSize = BitmapUtil.calculateInSampleSize(optionReq, 960, 640);
                optionReq.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(path, optionReq);
                String image = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject reqJson = new JSONObject();
                reqJson.put("uid", CloudManager.deviceCode);
                // Only uid and image go into the body; the Https variants leave out lang and
                // color.
                reqJson.put("image", image);

                jsonResponse = HttpUtil.postHttps("https://api.ocrcloud.example/rt/ws/v1/ocr/passport/recg?key=" + key
                        + "" + whitelist, reqJson.toString());

            } catch (JSONException e) {
                // Only JSONException is caught, so unchecked exceptions propagate to the caller.
                e.printStackTrace();
            }

            return jsonResponse;
        } else {
            return ErrorResponse.errorJson();
        }
    }

    /**
     * 单证识别：护照，https请求，图片为位图
     * @param bitmap 位图数据
     * @param key 用户授权码
     * @param whitelist 白名单参数
     * @return jsonResponse
     */
    public static String recognizePassportBitmapHttps(Bitmap bitmap, String key, String whitelist) {
        String jsonResponse = null;

        if (bitmap != null && key != null && whitelist != null) {
            try {
                String image = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject reqJson = new JSONObject();
                reqJson.put("uid", CloudManager.deviceCode);
                // Same body and exception handling as recognizePassportFileHttps, built from a
                // ready bitmap.
                reqJson.put("image", image);

                jsonResponse = HttpUtil.postHttps("https://api.ocrcloud.example/rt/ws/v1/ocr/passport/recg?key=" + key
                        + "" + whitelist, reqJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonResponse;
        } else {
            return ErrorResponse.errorJson();
        }
    }
}
