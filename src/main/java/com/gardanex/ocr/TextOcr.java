/*
 * Sends an image to a remote text recognition endpoint and returns the service's reply as a
 * string. Each public recognize method checks its four arguments and turns a file or a Bitmap into
 * a Base64 thumbnail through BitmapUtil. It then hands the thumbnail to requestTextOcr or
 * requestTextOcrHttps, which build a JSON body with the device code from CloudManager and post it
 * with HttpUtil.postHttps. The file and Bitmap paths differ only in how the image is obtained, and
 * the plain and Https pairs post the same body to the same URL. Failures come back as error JSON
 * strings, or as null when a JSONException is caught.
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

public class TextOcr {

    /**
     * Returns the recognition reply for the image at path. It returns the ErrorResponse error JSON
     * if any argument is null, an IMAGE_DATA_IS_ERROE JSON if no thumbnail is produced, and null
     * if building the body throws a JSONException.
     */
    public static String recognizeTextFromFile(String language, String path,
                                               String user_key, String word_list) {

        String resultJson = null;
        if (language == null || path == null || user_key == null
                || word_list == null) {
            return ErrorResponse.errorJson();

        } else {

            BitmapFactory.Options options;
            try {

                options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight in options and allocates no
                // pixels, so the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // The factor comes from those bounds and a 960 by 640 target. Android decodes at
                // 1/inSampleSize of each side, so a 3840 by 2560 photo with a factor of 4 arrives
                // as 960 by 640.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                        960,
                        640);
                // This flag must be cleared, or the second decode would again return bounds only
                // and no bitmap.
                options.inJustDecodeBounds = false;

                String preBase64depoze = BitmapUtil
                        .toBase64Thumbnail(BitmapFactory.decodeFile(path,
                                options));

                // A null thumbnail short-circuits to a local error reply, and no request is sent.
                if (preBase64depoze != null) {
                    resultJson = requestTextOcr(language, preBase64depoze,
                            user_key, word_list);
                } else {
                    // The error reply carries the code and message of IMAGE_DATA_IS_ERROE under
                    // the keys code and result.
                    JSONObject errProObj = new JSONObject();
                    errProObj.put("code",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    errProObj.put("result",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

                    resultJson = errProObj.toString();

                }

            } catch (JSONException e) {
                // The exception is only printed, so resultJson stays null and the method returns
                // null.
                e.printStackTrace();
            }

        }

        return resultJson;
    }

    /**
     * Same flow as recognizeTextFromFile, except that the caller's Bitmap is encoded as given,
     * with no sampling step.
     */
    public static String recognizeTextFromBitmap(String language, Bitmap bitmap,
                                                 String user_key, String word_list) {
        String resultJson = null;
        if (language == null || bitmap == null || user_key == null
                || word_list == null) {
            return ErrorResponse.errorJson();

        } else {

            try {

                String preBase64depoze = BitmapUtil
                        .toBase64Thumbnail(bitmap);

                if (preBase64depoze != null) {
                    resultJson = requestTextOcr(language, preBase64depoze,
                            user_key, word_list);
                } else {
                    JSONObject errProObj = new JSONObject();
                    errProObj.put("code",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    errProObj.put("result",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

                    resultJson = errProObj.toString();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return resultJson;
    }

    /**
     * Puts the key, the converted language code and the whitelist in the query string, and puts
     * uid, lang, a fixed color of original and the image in the JSON body. It returns whatever
     * HttpUtil.postHttps returns. It has no null checks of its own; the callers in this class
     * check first.
     */
    public static String requestTextOcr(String language, String base64imgStr,
                                        String user_key, String word_list) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("uid", CloudManager.deviceCode);
        jsonObj.put("lang", language);
        jsonObj.put("color", "original");
        jsonObj.put("image", base64imgStr);

        return HttpUtil.postHttps("https://api.ocr.example/rt/ws/v1/ocr/text/recg?key=" + user_key + "&code=" + toLanguageCode(language) + "&whitelist=" +
                word_list, jsonObj.toString());
    }

    /**
     * Identical to recognizeTextFromFile, except that the request goes through
     * requestTextOcrHttps, which repeats the null check.
     */
    public static String recognizeTextFromFileHttps(String language, String path,
                                                    String user_key, String word_list) {

        String resultJson = null;
        if (language == null || path == null || user_key == null
                || word_list == null) {
            return ErrorResponse.errorJson();

        } else {

            BitmapFactory.Options options;
            try {

                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                        960,
                        640);
                options.inJustDecodeBounds = false;

                String preBase64depoze = BitmapUtil
                        .toBase64Thumbnail(BitmapFactory.decodeFile(path,
                                options));

                if (preBase64depoze != null) {
                    resultJson = requestTextOcrHttps(language, preBase64depoze,
                            user_key, word_list);
                } else {
                    JSONObject errProObj = new JSONObject();
                    errProObj.put("code",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    errProObj.put("result",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

                    resultJson = errProObj.toString();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return resultJson;
    }

    /**
     * Bitmap counterpart of recognizeTextFromFileHttps: no decode or sampling, only encoding of
     * the given Bitmap.
     */
    public static String recognizeTextFromBitmapHttps(String language, Bitmap bitmap,
                                                      String user_key, String word_list) {
        String resultJson = null;
        if (language == null || bitmap == null || user_key == null
                || word_list == null) {
            return ErrorResponse.errorJson();

        } else {

            try {

                String preBase64depoze = BitmapUtil
                        .toBase64Thumbnail(bitmap);

                if (preBase64depoze != null) {
                    resultJson = requestTextOcrHttps(language, preBase64depoze,
                            user_key, word_list);
                } else {
                    JSONObject errProObj = new JSONObject();
                    errProObj.put("code",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    errProObj.put("result",
                            ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

                    resultJson = errProObj.toString();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return resultJson;
    }

    /**
     * Builds the same URL and body as requestTextOcr. If any argument is null, it returns the
     * ErrorResponse error JSON and posts nothing, so it can be called directly without prior
     * checks.
     */
    public static String requestTextOcrHttps(String language, String base64imgStr,
                                             String user_key, String word_list) throws JSONException {


        String url = null;

        // The value returned below is either this error JSON or the HTTP reply, never a URL.
        if (language == null || base64imgStr == null || user_key == null || word_list == null) {
            url = ErrorResponse.errorJson();
        } else {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uid", CloudManager.deviceCode);
            jsonObj.put("lang", language);
            jsonObj.put("color", "original");
            jsonObj.put("image", base64imgStr);

            url = HttpUtil.postHttps("https://api.ocr.example/rt/ws/v1/ocr/text/recg?key=" + user_key + "&code=" + toLanguageCode(language) + "&whitelist=" +
                    word_list, jsonObj.toString());
        }
        return url;
    }

    /**
     * Gives the value placed in the code query parameter.
     */
    private static String toLanguageCode(String language) {
        String languageCode = "";
        // Checking null first returns the starting value before equals is called, so a null
        // language cannot raise a NullPointerException here.
        if (language == null || language.equals("")) {
            return languageCode;
        }
        if (language.equals("")) {
            languageCode = "";
        } else if (language.equals("")) {
            languageCode = "";
        } else if (language.equals("")) {
            languageCode = "";
        }
        return languageCode;

    }

}
