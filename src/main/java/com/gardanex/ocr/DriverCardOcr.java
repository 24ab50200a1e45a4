/*
 * Sends card images to the cloud OCR service's drivercard endpoints, either as a whole card or
 * through the cropped path, and returns the service's JSON reply as a string. File methods decode
 * the image with a sample size from BitmapUtil before encoding, while bitmap methods encode the
 * caller's bitmap directly; neither applies BitmapScaler. Each method builds its own JSON body
 * from CloudManager.deviceCode and the Base64 image, then posts it with HttpUtil.postHttps, with
 * type appended straight after the key. Null arguments return error JSON. Four methods catch every
 * exception and return null, while the four Https methods catch only JSONException.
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

/**
 * 驾驶证识别的方法
 *
 */
public class DriverCardOcr {



	/**
	 * 传入图片的路径，调用Https的协议，进行卡证识别
	 * @param imagePath 		图片的路径
	 * @param key				请求所用的key
	 * @param type				附加在key之后的参数
	 * @return					返回卡证识别的json字符串
	 */

	public static String recognizeFile(String imagePath, String key, String type) {
		// All three arguments are null-checked; an empty type passes and simply adds nothing to
		// the URL.
		if (imagePath == null || key == null || type == null) {
			return ErrorResponse.errorJson();	
		}
		String res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only decode reads the image size without allocating pixels, so the sample
			// size can be chosen first.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// Targets 960 by 640, the same as the business-card decode.
			opts.inSampleSize = BitmapUtil
					.calculateInSampleSize(opts, 960, 640);
			opts.inJustDecodeBounds = false;
			// Real decode with the chosen sample size; it returns null if the file cannot be
			// decoded.
			Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, opts);

			// Unlike BusinessCardOcr, the Base64 result is not null-checked, so the request is
			// sent whatever toBase64Thumbnail returns.
			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			// type follows the key with no separator; for example, key abc and type &x=1 give
			// recg?key=abc&x=1, so any further parameter needs its own leading ampersand.
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/recg?key="
					+ key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (Exception e) {
			// Catches every exception, so a decode, JSON or network failure returns null.
			e.printStackTrace();
		}
		return res;
	}
	
	
	


	/**
	 * 传入的是bitmap的对象，调用Https的协议，进行卡证识别
	 * @param imageBitmap		需要识别的bitmap的对象
	 * @param key				请求所用的key
	 * @param type				附加在key之后的参数
	 * @return					返回卡证识别的json字符串
	 */
	public static String recognizeBitmap(Bitmap imageBitmap, String key,
			String type) {
		if (imageBitmap == null || key == null || type == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			// The bitmap is encoded as given, with no sample-size decode or rescaling.
			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "" + type;
			// Same body and URL as recognizeFile, so a file and an equal bitmap produce the same
			// request.
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	
	/**
	 * 根据文件的路径，调用https协议，进行卡证识别
	 * @param imagePath 				图片的路径
	 * @param key						请求所用的key
	 * @param type						附加在key之后的参数
	 * @return							返回的是卡证识别的json字符串
	 */
	public static String recognizeFileHttps(String imagePath, String key,
			String type) {
		// Same null checks and decode steps as recognizeFile.
		if (imagePath == null || key == null || type == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			opts.inSampleSize = BitmapUtil
					.calculateInSampleSize(opts, 960, 640);
			opts.inJustDecodeBounds = false;
			Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, opts);

			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/recg?key="
					+ key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}


	/**
	 * 传入bitmap的对象，使用https协议，进行卡证识别
	 * @param imageBitmap				需要识别卡的bitmap对象
	 * @param key						请求所用的key
	 * @param type						附加在key之后的参数
	 * @return							卡证识别的json字符串
	 */
	public static String recognizeBitmapHttps(Bitmap imageBitmap, String key,
			String type) {
		if (imageBitmap == null || key == null || type == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			// Encodes the caller's bitmap directly, as recognizeBitmap does.
			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (JSONException e) {
			// As in recognizeFileHttps, only JSONException is caught, so other runtime failures
			// propagate.
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	
	/**根据文件的路径，进行卡证截图模式
	 * @param imagePath 				图片的路径
	 * @param key						请求所用的key
	 * @param type						附加在key之后的参数
	 * @return							返回的是卡证识别的json字符串
	 */
	public static String recognizeCroppedFile(String imagePath, String key, String type){
		// Same checks and decoding as recognizeFile; only the endpoint path differs.
		if(imagePath == null || key == null || type == null){
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			opts.inSampleSize = BitmapUtil
					.calculateInSampleSize(opts, 960, 640);
			opts.inJustDecodeBounds = false;
			Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, opts);

			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			// The body is unchanged, but the request goes to the cropped path, with type again
			// appended directly after the key.
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (Exception e) {
			// Any exception yields null, as in recognizeFile.
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	/**
	 * 传入的是bitmap的对象，进行卡证截图模式的识别
	 * @param imageBitmap		需要识别的bitmap的对象
	 * @param key				请求所用的key
	 * @param type				附加在key之后的参数
	 * @return					返回卡证识别的json字符串
	 */
	public static String recognizeCroppedBitmap(Bitmap imageBitmap, String key, String type){
		if (imageBitmap == null || key == null || type == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			// The bitmap is encoded without resizing before it goes to the cropped endpoint.
			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (Exception e) {
			// Every exception is swallowed, and res stays null.
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	
	/**根据文件的路径，调用https协议，进行卡证截图识别
	 * @param imagePath 				图片的路径
	 * @param key						请求所用的key
	 * @param type						附加在key之后的参数
	 * @return							返回的是卡证识别的json字符串
	 */
	public static String recognizeCroppedFileHttps(String imagePath, String key, String type){
		if(imagePath == null || key == null || type == null){
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// The sample size is again computed against 960 by 640.
			opts.inSampleSize = BitmapUtil
					.calculateInSampleSize(opts, 960, 640);
			opts.inJustDecodeBounds = false;
			Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, opts);

			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			// Same cropped URL as recognizeCroppedFile.
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key="
					+ key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (JSONException e) {
			// Catches only JSONException, so runtime exceptions propagate to the caller.
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	
	/**传入bitmap的对象，使用https协议，进行卡证识别截图模式
	 * @param imageBitmap				需要识别卡的bitmap对象
	 * @param key						请求所用的key
	 * @param type						附加在key之后的参数
	 * @return							卡证识别的json字符串
	 */
	public static String recognizeCroppedBitmapHttps(Bitmap imageBitmap, String key, String type){
		if (imageBitmap == null || key == null || type == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			String image = BitmapUtil.toBase64Thumbnail(imageBitmap);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", CloudManager.deviceCode);
			jsonObj.put("image", image);
			// Posts the unscaled bitmap's Base64 text to the cropped path.
			String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "" + type;
			res = HttpUtil.postHttps(url, jsonObj.toString());
		} catch (JSONException e) {
			// As in the other Https methods, only JSONException is handled here.
			e.printStackTrace();
		}
		return res;
	}

}
