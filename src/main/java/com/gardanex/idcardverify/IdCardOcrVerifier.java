/*
 * Sends a single ID-card photo to the idcard recgverify endpoint and returns the server's JSON
 * reply as a string. The path methods decode the file in two passes, reading bounds first and then
 * decoding at a sample size chosen for a 960 by 640 target, while the bitmap methods skip that.
 * Either way the image becomes one Base64 thumbnail, stored under the image key next to
 * CloudManager.deviceCode as uid. The body is posted with the key, code and whitelist in the query
 * string, and a null argument returns ErrorResponse.errorJson() without sending anything.
 */
package com.gardanex.idcardverify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.CloudManager;
import com.gardanex.ErrorResponse;
import com.gardanex.util.BitmapUtil;
import com.gardanex.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and independent, and calls share only the CloudManager.deviceCode they
 * read.
 */
public class IdCardOcrVerifier {

    /**
     * 身份证OCR
     *
     * @param imagePath
     *            身份证照片路径（绝对路径）
     * @param key
     *            用户key
     * @param whitelist
     *            用户白名单
     * @return json字符串
     */
    public static String recgVerifyByPath(String imagePath, String key, String whitelist) {
        // All three arguments are required, and any null returns the error JSON before the file is
        // opened.
        if (imagePath == null || key == null || whitelist == null) {
            return ErrorResponse.errorJson();
        }
        // This remains null when the catch below handles an exception, which gives callers a third
        // kind of result besides the reply and the error JSON.
        String response = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds mode makes decodeFile return null and only record the image size, which the
            // next line needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // Against the 960 by 640 target, a factor of 2 would decode a 2560x1920 scan as
            // 1280x960.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            // This is reset so the second decodeFile produces pixels; left true, bitmap would be
            // null.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

            JSONObject json = new JSONObject();
            json.put("uid", CloudManager.deviceCode);
            // Unlike the two-image endpoints, this one sends a single image field.
            json.put("image", imageBase64);
            // The key and whitelist are appended to the query string unchanged, next to the fixed
            // code.
            String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=IDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
            response = HttpUtil.postHttps(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 身份证OCR
     *
     * @param srcBitmap
     *            身份证照片
     * @param key
     *            用户key
     * @param whitelist
     *            用户白名单
     * @return json字符串
     */
    public static String recgVerifyByBitmap(Bitmap srcBitmap, String key, String whitelist) {
        // A null bitmap, key or whitelist returns the error JSON immediately.
        if (srcBitmap == null || key == null || whitelist == null) {
            return ErrorResponse.errorJson();
        }
        String response = null;
        try {
            // The bitmap is encoded at the size given, with no sample-size decode first.
            String imageBase64 = BitmapUtil.toBase64Thumbnail(srcBitmap);

            JSONObject json = new JSONObject();
            json.put("uid", CloudManager.deviceCode);
            json.put("image", imageBase64);
            String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=IDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
            response = HttpUtil.postHttps(url, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 身份证OCR（通过HTTPS请求）
     *
     * @param imagePath
     *            身份证照片路径（绝对路径）
     * @param key
     *            用户key
     * @param whitelist
     *            用户白名单
     * @return json字符串
     */
    public static String recgVerifySecureByPath(String imagePath, String key, String whitelist) {
        // This does the same work as recgVerifyByPath but catches only JSONException.
        if (imagePath == null || key == null || whitelist == null) {
            return ErrorResponse.errorJson();
        }
        String response = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

            JSONObject json = new JSONObject();
            json.put("uid", CloudManager.deviceCode);
            json.put("image", imageBase64);
            String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=IDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
            response = HttpUtil.postHttps(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 身份证OCR（通过HTTPS请求）
     *
     * @param srcBitmap
     *            身份证照片
     * @param key
     *            用户key
     * @param whitelist
     *            用户白名单
     * @return json字符串
     */
    public static String recgVerifySecureByBitmap(Bitmap srcBitmap, String key, String whitelist) {
        // This is the bitmap form of the narrow-catch variant and keeps the same null check and
        // error JSON.
        if (srcBitmap == null || key == null || whitelist == null) {
            return ErrorResponse.errorJson();
        }
        String response = null;
        try {
            String imageBase64 = BitmapUtil.toBase64Thumbnail(srcBitmap);

            JSONObject json = new JSONObject();
            json.put("uid", CloudManager.deviceCode);
            json.put("image", imageBase64);
            String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=IDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
            response = HttpUtil.postHttps(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

}
