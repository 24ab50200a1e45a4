/*
 * Sends an image to a remote vehicle card recognition service and returns its reply as a string.
 * Each public method checks its three arguments and builds a Base64 thumbnail from a file or a
 * Bitmap through BitmapUtil. It wraps the thumbnail in a JSON body with the device code from
 * CloudManager and posts it with HttpUtil.postHttps. The methods come in a full-card group and a
 * cropped group that post to two different paths; within each group, the file, Bitmap and Https
 * variants build the same URL and body. The non-Https variants catch any Exception, while the
 * Https variants catch only JSONException, so other runtime exceptions from those reach the
 * caller.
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

public class VehicleCardOcr {

    /**
     * Returns the ErrorResponse error JSON if any argument is null, the service reply on success,
     * or null when an exception is caught.
     */
    public static String recognizeVehicleCardFromFile(String path,String user_key,String ocr_service) {
        String resultJson = null;
        if (path == null || user_key == null || ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decode: options receives the image size without pixel memory, which
                // lets the sample factor be chosen first.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // With the 960 by 640 target, a 1920 by 1280 image given a factor of 2 is decoded
                // at 960 by 640, a quarter of the pixels.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                        960,
                        640);
                // Cleared so that the next decode returns a real bitmap rather than bounds only.
                options.inJustDecodeBounds = false;

                // Unlike TextOcr, the thumbnail is not checked for null. With org.json, putting a
                // null value removes the key, so such a body would hold only uid.
                String preBase64depoze = BitmapUtil.toBase64Thumbnail(BitmapFactory.decodeFile(path, options));

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                // ocr_service is joined straight onto the key value with nothing between them, so
                // any separator or parameter name must already be part of ocr_service.
                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (Exception e) {
                // This catch takes any Exception, including runtime ones from decoding, encoding
                // or posting. The trace is printed and null is returned.
                e.printStackTrace();
            }
            return resultJson;
        }
    }

    /**
     * Bitmap variant of recognizeVehicleCardFromFile: the caller's Bitmap is encoded as given,
     * with no sampling step.
     */
    public static String recognizeVehicleCardFromBitmap(Bitmap bitmap,String user_key,String ocr_service) {
        String resultJson = null;
        if (bitmap == null || user_key == null ||ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resultJson;
    }

    /**
     * Same decode, body and URL as recognizeVehicleCardFromFile, but only JSONException is caught
     * here. A runtime exception from decoding, encoding or posting therefore propagates to the
     * caller.
     */
    public static String recognizeVehicleCardFromFileHttps(String path,String user_key,String ocr_service) {
        String resultJson = null;
        if (path == null || user_key == null || ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                        960,
                        640);
                options.inJustDecodeBounds = false;

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(BitmapFactory.decodeFile(path, options));

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (JSONException e) {
                // Only a JSONException lands here; it is printed and null is returned.
                e.printStackTrace();
            }
        }
        return resultJson;
    }

    /**
     * Bitmap counterpart of recognizeVehicleCardFromFileHttps, with the same narrower catch.
     */
    public static String recognizeVehicleCardFromBitmapHttps(Bitmap bitmap,String user_key,String ocr_service) {
        String resultJson = null;
        if (bitmap == null || user_key == null ||ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultJson;
    }

    /**
     * Same two-pass decode and body as recognizeVehicleCardFromFile, but the request goes to the
     * cropped recognition path.
     */
    public static String recognizeCroppedVehicleCardFromFile(String path,String user_key,String ocr_service) {
        String resultJson = null;
        if (path == null || user_key == null || ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                        960,
                        640);
                options.inJustDecodeBounds = false;

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(BitmapFactory.decodeFile(path, options));

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                // The URL is built the same way as the full-card one: ocr_service follows the key
                // value directly.
                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (Exception e) {
                // Catches any Exception, so every failure here yields null rather than an error
                // JSON.
                e.printStackTrace();
            }
            return resultJson;
        }
    }

    /**
     * Bitmap variant of the cropped request, with no sampling step and the broad Exception catch.
     */
    public static String recognizeCroppedVehicleCardFromBitmap(Bitmap bitmap,String user_key,String ocr_service) {
        String resultJson = null;
        if (bitmap == null || user_key == null ||ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resultJson;
    }

    /**
     * Cropped-path counterpart of recognizeVehicleCardFromFileHttps. Only JSONException is caught,
     * so other exceptions reach the caller.
     */
    public static String recognizeCroppedVehicleCardFromFileHttps(String path,String user_key,String ocr_service) {
        String resultJson = null;
        if (path == null || user_key == null || ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                        960,
                        640);
                options.inJustDecodeBounds = false;

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(BitmapFactory.decodeFile(path, options));

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultJson;
    }

    /**
     * Cropped-path counterpart of recognizeVehicleCardFromBitmapHttps. It returns null when a
     * JSONException is caught, and the error JSON only when an argument is null.
     */
    public static String recognizeCroppedVehicleCardFromBitmapHttps(Bitmap bitmap,String user_key,String ocr_service) {
        String resultJson = null;
        if (bitmap == null || user_key == null ||ocr_service == null) {

            return ErrorResponse.errorJson();

        } else {

            try {

                String preBase64depoze = BitmapUtil.toBase64Thumbnail(bitmap);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("uid", CloudManager.deviceCode);
                jsonObj.put("image", preBase64depoze);

                resultJson = HttpUtil
                        .postHttps("https://api.ocr.example/rt/ws/v1/ocr/vehiclecard/cropped/recg?key=" + user_key + "" + ocr_service, jsonObj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return resultJson;
    }
}
