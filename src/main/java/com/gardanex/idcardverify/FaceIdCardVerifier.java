/*
 * Sends an ID-card photo and a face photo to the faceidcard recgverify endpoint with code
 * FACEIDCARD_RECGVERIFY_CODE and returns the server's JSON reply as a string. It follows
 * FaceIdCardMatcher step for step and differs only in that URL and code. The path methods first
 * decode each file in two passes at a sample size chosen for a 960 by 640 target, while the bitmap
 * methods use the images as given. Each then builds one Base64 thumbnail per image, puts them with
 * uid into a JSON body and posts it through HttpUtil.postHttps.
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
 * Holds no state; every method is static and reads only its arguments and CloudManager.deviceCode.
 */
public class FaceIdCardVerifier {

	/**
	 * 人证比对
	 *
	 * @param idCardImagePath
	 *            身份证照片路径（绝对路径）
	 * @param faceImagePath
	 *            人脸照片路径（绝对路径）
	 * @param key
	 *            用户key
	 * @param whitelist
	 *            用户白名单
	 * @return json字符串
	 */
	public static String recgVerifyByPaths(String idCardImagePath, String faceImagePath, String key, String whitelist) {
		// A null in any of the four arguments short-circuits to ErrorResponse.errorJson() and no
		// request is made.
		if (idCardImagePath == null || faceImagePath == null || key == null || whitelist == null) {
			return ErrorResponse.errorJson();
		}
		// This is the return value if the try block fails: it is null, not an error JSON.
		String response = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// In bounds-only mode the call reads just the dimensions, so a large photo is sized up
			// without being loaded into memory.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(idCardImagePath, options);
			// The power-of-two style shrink, for example a factor of 4, turns 4000x3000 into
			// 1000x750 and cuts the pixel count sixteenfold before the real decode.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
			options.inJustDecodeBounds = false;
			Bitmap idCardBitmap = BitmapFactory.decodeFile(idCardImagePath, options);

			String idCardBase64 = BitmapUtil.toBase64Thumbnail(idCardBitmap);

			// Options is shared with the ID-card decode above, so bounds mode is set again and the
			// face image gets its own sample size instead of the ID card's.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(faceImagePath, options);
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
			options.inJustDecodeBounds = false;
			Bitmap faceBitmap = BitmapFactory.decodeFile(faceImagePath, options);
			String faceBase64 = BitmapUtil.toBase64Thumbnail(faceBitmap);

			JSONObject json = new JSONObject();
			// uid comes from static CloudManager state, so it must be set before calling; a null
			// value makes org.json leave the uid key out.
			json.put("uid", CloudManager.deviceCode);
			json.put("idcardImage", idCardBase64);
			json.put("faceImage", faceBase64);
			// The query string carries the caller's key and whitelist unchanged, while the body
			// carries only uid, idcardImage and faceImage.
			String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/faceidcard/recgverify" + "?key=" + key + "&code=FACEIDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
			response = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 人证比对
	 *
	 * @param idCardBitmap
	 *            身份证照片
	 * @param faceBitmap
	 *            人脸照片
	 * @param key
	 *            用户key
	 * @param whitelist
	 *            用户白名单
	 * @return json字符串
	 */
	public static String recgVerifyByBitmaps(Bitmap idCardBitmap, Bitmap faceBitmap, String key, String whitelist) {
		// The bitmaps are taken at their current size, with only the thumbnail step before
		// encoding.
		if (idCardBitmap == null || faceBitmap == null || key == null || whitelist == null) {
			return ErrorResponse.errorJson();
		}
		String response = null;
		try {
			String idCardBase64 = BitmapUtil.toBase64Thumbnail(idCardBitmap);
			String faceBase64 = BitmapUtil.toBase64Thumbnail(faceBitmap);

			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("idcardImage", idCardBase64);
			json.put("faceImage", faceBase64);
			String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/faceidcard/recgverify" + "?key=" + key + "&code=FACEIDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
			response = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

    /**
     * 人证比对（通过HTTPS请求）
     *
     * @param idCardImagePath
     *            身份证照片路径（绝对路径）
     * @param faceImagePath
     *            人脸照片路径（绝对路径）
     * @param key
     *            用户key
     * @param whitelist
     *            用户白名单
     * @return json字符串
     */
    public static String recgVerifySecureByPaths(String idCardImagePath, String faceImagePath, String key, String whitelist) {
        // The steps and endpoint are the same as in recgVerifyByPaths; only the catch clause
        // differs.
        if (idCardImagePath == null || faceImagePath == null || key == null || whitelist == null) {
            return ErrorResponse.errorJson();
        }
        String response = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(idCardImagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap idCardBitmap = BitmapFactory.decodeFile(idCardImagePath, options);

            String idCardBase64 = BitmapUtil.toBase64Thumbnail(idCardBitmap);

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(faceImagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap faceBitmap = BitmapFactory.decodeFile(faceImagePath, options);
            String faceBase64 = BitmapUtil.toBase64Thumbnail(faceBitmap);

            JSONObject json = new JSONObject();
            json.put("uid", CloudManager.deviceCode);
            json.put("idcardImage", idCardBase64);
            json.put("faceImage", faceBase64);
            String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/faceidcard/recgverify" + "?key=" + key + "&code=FACEIDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
            response = HttpUtil.postHttps(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 人证比对（通过HTTPS请求）
     *
     * @param idCardBitmap
     *            身份证照片
     * @param faceBitmap
     *            人脸照片
     * @param key
     *            用户key
     * @param whitelist
     *            用户白名单
     * @return json字符串
     */
    public static String recgVerifySecureByBitmaps(Bitmap idCardBitmap, Bitmap faceBitmap, String key, String whitelist) {
        // This is the bitmap form of the narrow-catch variant; the null check still returns the
        // error JSON.
        if (idCardBitmap == null || faceBitmap == null || key == null || whitelist == null) {
            return ErrorResponse.errorJson();
        }
        String response = null;
        try {
            String idCardBase64 = BitmapUtil.toBase64Thumbnail(idCardBitmap);
            String faceBase64 = BitmapUtil.toBase64Thumbnail(faceBitmap);

            JSONObject json = new JSONObject();
            json.put("uid", CloudManager.deviceCode);
            json.put("idcardImage", idCardBase64);
            json.put("faceImage", faceBase64);
            String url = "https://api.ocr-service.example/rt/ws/v1/ocrverify/faceidcard/recgverify" + "?key=" + key + "&code=FACEIDCARD_RECGVERIFY_CODE" + "&whitelist=" + whitelist;
            response = HttpUtil.postHttps(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

}
