/*
 * Sends an image to one of three cloud table-recognition endpoints, chosen by a type string, and
 * returns the JSON reply as a string. The four entry points take either a file path, decoded in
 * two passes into a downsampled bitmap, or a ready bitmap. Each encodes it with
 * BitmapUtil.toBase64Thumbnail and passes the Base64 text to buildTypedRequest or
 * buildTypedRequestHttps. Those builders put uid from CloudManager.deviceCode, lang, color and
 * image into a JSON body and look up the endpoint and code value for the type through private
 * helpers. They then post with HttpUtil.postHttp or HttpUtil.postHttps respectively. Null
 * arguments give ErrorResponse.errorJson(), a null encoding gives an error object built from
 * ErrorCode.IMAGE_DATA_IS_ERROE, and a caught JSONException gives null.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.CloudManager;
import com.gardanex.ErrorCode;
import com.gardanex.ErrorResponse;
import com.gardanex.config.ApiEndpoints;
import com.gardanex.util.BitmapUtil;
import com.gardanex.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedOcr {

	/**
	 * 按类型识别，图片为路径
	 * @param type 识别类型：text、json 或 superjson
	 * @param imageFilePath 本地路径
	 * @param key 用户授权码
	 * @param whitelist 白名单参数
	 * @return jsonResponse
	 */
	public static String recognizeTypedFile(String type, String imageFilePath, String key, String whitelist) {
		String jsonResponse = null;

		// type is only checked for null; an unrecognised or empty type still reaches the builder.
		if (type != null && imageFilePath != null && key != null && whitelist != null) {
			try {
				BitmapFactory.Options optionReq = new BitmapFactory.Options();
				optionReq.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFilePath, optionReq);
				// Sized from the bounds-only decode above toward 960 by 640; a factor of 4 turns a
				// 3840 by 2560 file into 960 by 640.
				optionReq.inSampleSize = BitmapUtil.calculateInSampleSize(optionReq, 960, 640);
				optionReq.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, optionReq);
				String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

				// A null encoding produces an error object from ErrorCode.IMAGE_DATA_IS_ERROE
				// instead of a request.
				if (imageBase64 != null) {
					jsonResponse = buildTypedRequest(type, imageBase64, key, whitelist);
				} else {
					JSONObject jsonResponseError = new JSONObject();
					jsonResponseError.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					jsonResponseError.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					jsonResponse = jsonResponseError.toString();
				}
			} catch (JSONException e) {
				// Only JSONException is caught; unchecked exceptions propagate, and a caught one
				// leaves the result null.
				e.printStackTrace();
			}

		} else {
			jsonResponse = ErrorResponse.errorJson();
		}
		return jsonResponse;
	}

	/**
	 * 按类型识别，图片为位图
	 * @param type 识别类型：text、json 或 superjson
	 * @param bitmap 位图数据
	 * @param key 用户授权码
	 * @param whitelist 白名单参数
	 * @return jsonResponse
	 */
	public static String recognizeTypedBitmap(String type, Bitmap bitmap, String key, String whitelist) {
		String jsonResponse = null;

		if (type != null && bitmap != null && key != null && whitelist != null) {
			try {
				// Encoded as given; this variant has no sampling step.
				String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

				if (imageBase64 != null) {
					jsonResponse = buildTypedRequest(type, imageBase64, key, whitelist);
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
	 * No argument checks here; the endpoint comes from getPathSegment and the body is sent with
	 * HttpUtil.postHttp, the only postHttp call in this class.
	 */
	public static String buildTypedRequest(String type, String imageBase64, String key, String whitelist) throws JSONException {
		JSONObject reqJsonObj = new JSONObject();
		reqJsonObj.put("uid", CloudManager.deviceCode);
		reqJsonObj.put("lang", "");
		reqJsonObj.put("color", "");
		reqJsonObj.put("image", imageBase64);
		// Query order is key, code, whitelist; key and whitelist are concatenated verbatim.
		String jsonResponse = HttpUtil.postHttp(getPathSegment(type) + "?key=" + key + "&code=" + getCodeSegment(type) + "&whitelist="
				+ whitelist, reqJsonObj.toString());
		return jsonResponse;
	}

	/**
	 * 按类型识别，https请求，图片为路径
	 * @param type 识别类型：text、json 或 superjson
	 * @param imageFilePath 本地路径
	 * @param key 用户授权码
	 * @param whitelist 白名单参数
	 * @return jsonResponse
	 */
	public static String recognizeTypedFileHttps(String type, String imageFilePath, String key, String whitelist) {
		String jsonResponse = null;

		if (type != null && imageFilePath != null && key != null && whitelist != null) {
			try {
				BitmapFactory.Options optionReq = new BitmapFactory.Options();
				optionReq.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFilePath, optionReq);
				optionReq.inSampleSize = BitmapUtil.calculateInSampleSize(optionReq, 960, 640);
				optionReq.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, optionReq);
				String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

				if (imageBase64 != null) {
					// buildTypedRequestHttps rechecks its arguments, but all were checked above,
					// so its errorJson branch isn't reached from here.
					jsonResponse = buildTypedRequestHttps(type, imageBase64, key, whitelist);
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
	 * 按类型识别，https请求，图片为位图
	 * @param type 识别类型：text、json 或 superjson
	 * @param bitmap 位图数据
	 * @param key 用户授权码
	 * @param whitelist 白名单参数
	 * @return jsonResponse
	 */
	public static String recognizeTypedBitmapHttps(String type, Bitmap bitmap, String key, String whitelist) {
		String jsonResponse = null;

		if (type != null && bitmap != null && key != null && whitelist != null) {
			try {
				String imageBase64 = BitmapUtil.toBase64Thumbnail(bitmap);

				if (imageBase64 != null) {
					// Same routing as recognizeTypedFileHttps.
					jsonResponse = buildTypedRequestHttps(type, imageBase64, key, whitelist);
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
	 * Adds the null check that buildTypedRequest lacks, returning ErrorResponse.errorJson()
	 * instead of posting; otherwise the same body goes by postHttps to the endpoint from
	 * getHttpsPathSegment.
	 */
	public static String buildTypedRequestHttps(String type, String imageBase64, String key, String whitelist) throws JSONException {
		String jsonResponse = null;
		if (type != null && imageBase64 != null && key != null && whitelist != null) {
			JSONObject reqJsonObj = new JSONObject();
			reqJsonObj.put("uid", CloudManager.deviceCode);
			reqJsonObj.put("lang", "");
			reqJsonObj.put("color", "");
			reqJsonObj.put("image", imageBase64);
			jsonResponse = HttpUtil.postHttps(getHttpsPathSegment(type) + "?key=" + key + "&code=" + getCodeSegment(type) + "&whitelist="
					+ whitelist, reqJsonObj.toString());
		} else {
			jsonResponse = ErrorResponse.errorJson();
		}

		return jsonResponse;
	}

	/**
	 * 按识别类型取 http 请求地址
	 * @param type 识别类型：text、json 或 superjson
	 * @return 请求地址
	 */
	private static String getPathSegment(String type) {
		String segment = "";
		if (type != null && !type.equals("")) {
			// equals makes matching case-sensitive, so Text or JSON match no branch; any value
			// other than text, json or superjson leaves segment as initialised and picks no
			// endpoint.
			if (type.equals("text")) {
				segment = ApiEndpoints.OCR_TABLE_TEXT_HTTP;
			} else if (type.equals("json")) {
				segment = ApiEndpoints.OCR_TABLE_JSON_HTTP;
			} else if (type.equals("superjson")) {
				segment = ApiEndpoints.OCR_TABLE_ENHANCED_JSON_HTTP;
			}
		}
		return segment;
	}

	/**
	 * HTTPS counterpart of getPathSegment with the same case-sensitive matching; superjson maps to
	 * ApiEndpoints.OCR_ENHANCED_JSON_HTTPS.
	 */
	private static String getHttpsPathSegment(String type) {
		String segment = "";
		if (type != null && !type.equals("")) {
			if (type.equals("text")) {
				segment = ApiEndpoints.OCR_TABLE_TEXT_HTTPS;
			} else if (type.equals("json")) {
				segment = ApiEndpoints.OCR_TABLE_JSON_HTTPS;
			} else if (type.equals("superjson")) {
				segment = ApiEndpoints.OCR_ENHANCED_JSON_HTTPS;
			}
		}
		return segment;
	}

	/**
	 * Code value for the query, chosen by the same type matching; both builders call it, so one
	 * change here affects both schemes.
	 */
	private static String getCodeSegment(String type) {
		String segment = "";
		if (type != null && !type.equals("")) {
			if (type.equals("text")) {
				segment = "";
			} else if (type.equals("json")) {
				segment = "";
			} else if (type.equals("superjson")) {
				segment = "";
			}
		}
		return segment;
	}
}
