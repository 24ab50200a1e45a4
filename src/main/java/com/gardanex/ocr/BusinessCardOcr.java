/*
 * Sends a business-card image to the cloud OCR service and returns the service's JSON reply as a
 * string. The two file entry points first decode the image at a reduced sample size. File and
 * bitmap entry points then pass it through BitmapScaler.scaleToFit and
 * BitmapUtil.toBase64Thumbnail before handing the Base64 text to postImage or postImageHttps.
 * Those build a JSON body with the device code from CloudManager and a URL that carries the key, a
 * code from toLanguageCode and the whitelist value. Null arguments and a null Base64 result become
 * error JSON, while an exception caught in a recognize method yields null.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.CloudManager;
import com.gardanex.ErrorCode;
import com.gardanex.ErrorResponse;
import com.gardanex.util.BitmapScaler;
import com.gardanex.util.BitmapUtil;
import com.gardanex.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片识别的方法类
 *
 */
public class BusinessCardOcr {

	/**
	 * 将图片转换成Base64字符串，使用Https协议传给后台进行识别名片
	 * 
	 * @param language
	 *            名片识别的语言
	 * @param imagePath
	 *            名片当前所在手机的路径
	 * @param key
	 *            请求所用的key
	 * @param code
	 *            白名单参数
	 * @return 返回的json字符串
	 */
	public static String recognizeFile(String language, String imagePath,
			String key, String code) {
		// Any null argument returns the error JSON from ErrorResponse before any decoding or
		// network work starts.
		if (language == null || imagePath == null || key == null
				|| code == null) {
			return ErrorResponse.errorJson();
		}
		// Stays null if an exception is caught below, so on failure callers get null rather than
		// error JSON.
		String res = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With this flag set, the first decode only fills options.outWidth and outHeight and
			// allocates no pixels, so the sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// The sample size divides each side on the real decode; for example, a 3840 by 2560
			// photo decoded with a size of 4 comes out 960 by 640.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
					960, 640);
			// Must be cleared, or the second decode would again return no bitmap.
			options.inJustDecodeBounds = false;
			Bitmap scaleBitmap = BitmapFactory.decodeFile(imagePath, options);

			// The decoded bitmap is replaced by BitmapScaler's result before encoding.
			scaleBitmap = BitmapScaler.scaleToFit(scaleBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(scaleBitmap);// 转换

			// A null Base64 string skips the request and is reported under the keys code and
			// result, using the IMAGE_DATA_IS_ERROE code and message.
			if (b64 != null) {
				res = postImage(language, b64, key, code);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}
		} catch (Exception e) {
			// Swallows every exception, including a JSONException from building the error reply,
			// and res stays null.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 将图片转换成Base64字符串，使用Https协议传给后台进行识别名片
	 * 
	 * @param language
	 *            名片识别的语言
	 * @param imgBitmap
	 *            需要识别名片图片，Bitmap格式
	 * @param key
	 *            请求所用的key
	 * @param code
	 *            白名单参数
	 * @return 返回的json字符串
	 */
	public static String recognizeBitmap(String language, Bitmap imgBitmap,
			String key, String code) {
		if (language == null || imgBitmap == null || key == null
				|| code == null) {
			return ErrorResponse.errorJson();	
		}
		String res = null;
		try {
			// The caller's bitmap needs no sample-size decode because its pixels already exist,
			// but it still goes through the same scaleToFit step.
			imgBitmap = BitmapScaler.scaleToFit(imgBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(imgBitmap);
			if (b64 != null) {
				res = postImage(language, b64, key, code);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Does no null check of its own, and a JSONException from put reaches the caller; the code
	 * argument is sent as the whitelist parameter, while the URL's code parameter is derived from
	 * language by toLanguageCode.
	 */
	public static String postImage(String language, String b64, String key,
			String code) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		// Read at call time from the static CloudManager.deviceCode, so every request carries
		// whatever value it holds then.
		jsonObj.put("uid", CloudManager.deviceCode);
		jsonObj.put("lang", language);
		jsonObj.put("color", "original");
		jsonObj.put("image", b64);
		// key and code are concatenated exactly as given, so the caller must supply them ready for
		// a query string.
		String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/bcard/recg?key=" + key
				+ "&code=" + toLanguageCode(language) + "&whitelist=" + code;
		return HttpUtil.postHttps(url, jsonObj.toString());
	}

	/**
	 * 传入图片的路径，调用Https协议，进行名片识别，返回json字符串
	 * 
	 * @param language
	 *            名片识别的语言
	 * @param imagePath
	 *            图片的路径
	 * @param key
	 *            请求所用的key
	 * @param code
	 *            白名单参数
	 * @return 返回json字符串
	 */
	public static String recognizeFileHttps(String language, String imagePath,
			String key, String code) {
		if (language == null || imagePath == null || key == null
				|| code == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
					960, 640);
			options.inJustDecodeBounds = false;
			Bitmap scaleBitmap = BitmapFactory.decodeFile(imagePath, options);

			scaleBitmap = BitmapScaler.scaleToFit(scaleBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(scaleBitmap);// 转换

			if (b64 != null) {
				// Same flow as recognizeFile, except that the upload goes through postImageHttps,
				// which repeats the null check.
				res = postImageHttps(language, b64, key, code);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 传入bitmap对象，调用Https协议，进行名片识别，返回json字符串
	 * 
	 * @param language
	 *            名片识别的语言
	 * @param imgBitmap
	 *            图片的bitmap的对象
	 * @param key
	 *            请求所用的key
	 * @param code
	 *            白名单参数
	 * @return 返回json字符串
	 */
	public static String recognizeBitmapHttps(String language,
			Bitmap imgBitmap, String key, String code) {
		if (language == null || imgBitmap == null || key == null
				|| code == null) {
			return ErrorResponse.errorJson();
		}
		;
		String res = null;
		try {
			imgBitmap = BitmapScaler.scaleToFit(imgBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(imgBitmap);
			if (b64 != null) {
				// Same flow as recognizeBitmap, except that the upload goes through
				// postImageHttps.
				res = postImageHttps(language, b64, key, code);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String postImageHttps(String language, String b64,
			String key, String code) throws JSONException {
		// Repeats the null check so the method can be called directly with a Base64 string;
		// otherwise it builds the same body and URL as postImage.
		if (language == null || b64 == null || key == null || code == null) {
			return ErrorResponse.errorJson();
		}
		;
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("uid", CloudManager.deviceCode);
		jsonObj.put("lang", language);
		jsonObj.put("color", "original");
		jsonObj.put("image", b64);
		String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/bcard/recg?key=" + key
				+ "&code=" + toLanguageCode(language) + "&whitelist=" + code;
		return HttpUtil.postHttps(url, jsonObj.toString());
	}

	// 将识别语言转换成请求中的code参数
	private static String toLanguageCode(String language) {
		// Returned unchanged when language is null, empty or matches no branch.
		String languageCode = "";
		if (language != null && !language.equals("")) {
			if (language.equals("")) {
				languageCode = "";
			} else if (language.equals("")) {
				languageCode = "";
			} else if (language.equals("")) {
				languageCode = "";
			} else if (language.equals("auto")) {
				languageCode = "";
			}
		}
		return languageCode;
	}

}
