/*
 * Sends a formula image to the cloud OCR service's formula endpoint and returns its JSON reply as
 * a string. File methods decode with a sample size computed against 1280 by 720, and both file and
 * bitmap methods then apply BitmapScaler.scaleToPixelBudget and encode to Base64. A non-null
 * Base64 string goes to postFormula or postFormulaHttps. Those build a body with
 * CloudManager.deviceCode, a fixed color of original and the image, and append the extra input
 * directly after the key. A null argument or a null Base64 result gives error JSON, and a caught
 * exception gives null.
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
 * 公式识别的方法
 * 
 */
public class FormulaOcr {
	/**
	 * 根据图片的地址，调用https协议，传json字符串给后台，进行公式识别
	 * 
	 * @param imagePath
	 *            图片地址
	 * @param key
	 *            请求所用的key
	 * @param codeeInput
	 *            附加在key之后的参数
	 * @return 后台传过来的公式识别的json字符串
	 */
	public static String recognizeFile(String imagePath, String key,
			String codeeInput) {
		// Any null argument returns ErrorResponse's error JSON before the file is read.
		if (imagePath == null || key == null || codeeInput == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only pass reads the image size without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// Uses larger targets than the card classes, so less downsampling happens at decode
			// time.
			opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, 1280,
					720);
			// Cleared so that the next decode returns an actual bitmap.
			opts.inJustDecodeBounds = false;
			Bitmap scaleBitmap = BitmapFactory.decodeFile(imagePath, opts);

			// The decoded bitmap is replaced by the result of scaleToPixelBudget, not scaleToFit,
			// before encoding.
			scaleBitmap = BitmapScaler.scaleToPixelBudget(scaleBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(scaleBitmap);// 转换
			// A null Base64 string is reported as IMAGE_DATA_IS_ERROE instead of being sent.
			if (b64 != null) {
				res = postFormula(b64, key, codeeInput);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}
		} catch (Exception e) {
			// Any exception, from decoding through posting, leaves res null.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 传入图片的Bitmap对象，调用https协议，传json字符串给后台，进行公式识别
	 * 
	 * @param imgBitmap
	 *            图片的Bitmap对象
	 * @param key
	 *            请求所用的key
	 * @param codeeInput
	 *            附加在key之后的参数
	 * @return 后台返回的json字符串
	 */
	public static String recognizeBitmap(Bitmap imgBitmap, String key,
			String codeeInput) {
		if (imgBitmap == null || key == null || codeeInput == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			// The caller's bitmap gets the same pixel-budget scaling as decoded files.
			imgBitmap = BitmapScaler.scaleToPixelBudget(imgBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(imgBitmap);
			if (b64 != null) {
				res = postFormula(b64, key, codeeInput);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}

		} catch (Exception e) {
			// Swallows every exception, so failure returns null.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 向https中传值，进行公式识别
	 * 
	 * @param b64
	 *            图片转换成Base64后的字符串
	 * @param key
	 *            请求所用的key
	 * @param codeeInput
	 *            附加在key之后的参数
	 * @return 后台返回的json字符串
	 * @throws JSONException
	 */
	public static String postFormula(String b64, String key,
			String codeeInput) throws JSONException {
		// Does not null-check its inputs; the recognize methods do that before calling.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("uid", CloudManager.deviceCode);
		// Unlike business cards, no lang field is sent; only uid, color and image.
		jsonObj.put("color", "original");
		jsonObj.put("image", b64);
		// codeeInput follows the key with no separator; for example, key abc and input &x=1 give
		// recg?key=abc&x=1.
		String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/formula/recg?key="
				+ key + "" + codeeInput;
		return HttpUtil.postHttps(url, jsonObj.toString());
	}

	/**
	 * 使用https 传递路径，调用相应的方法
	 * 
	 * @param imagePath
	 *            需要识别公式的图片路径
	 * @param key
	 *            请求所用的key
	 * @param codeInput
	 *            附加在key之后的参数
	 * @return 返回公式识别的json字符串
	 */
	public static String recognizeFileHttps(String imagePath, String key,
			String codeInput) {
		if (imagePath == null || key == null || codeInput == null) {
			return ErrorResponse.errorJson();
		}
		String res = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			// Same 1280 by 720 sample-size targets as recognizeFile.
			opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, 1280,
					720);
			opts.inJustDecodeBounds = false;
			Bitmap scaleBitmap = BitmapFactory.decodeFile(imagePath, opts);

			scaleBitmap = BitmapScaler.scaleToPixelBudget(scaleBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(scaleBitmap);// 转换
			if (b64 != null) {
				// Takes the same path as recognizeFile, except that the upload goes through
				// postFormulaHttps.
				res = postFormulaHttps(b64, key, codeInput);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}
		} catch (Exception e) {
			// Every exception is swallowed, and res stays null.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 传入图片的bitmap对象，使用https协议，进行公式识别
	 * 
	 * @param imgBitmap
	 *            需要要识别的图片，bitmap对象
	 * @param key
	 *            请求所用的key
	 * @param codeInput
	 *            附加在key之后的参数
	 * @return 返回公式识别的json字符串
	 */
	public static String recognizeBitmapHttps(Bitmap imgBitmap, String key,
			String codeInput) {
		if (imgBitmap == null || key == null || codeInput == null) {
			return ErrorResponse.errorJson();
		}
		;
		String res = null;
		try {
			// Scaled exactly as in recognizeBitmap before encoding.
			imgBitmap = BitmapScaler.scaleToPixelBudget(imgBitmap);
			String b64 = BitmapUtil.toBase64Thumbnail(imgBitmap);
			if (b64 != null) {
				// Non-null Base64 text goes to postFormulaHttps.
				res = postFormulaHttps(b64, key, codeInput);
			} else {
				JSONObject jsonRes = new JSONObject();
				jsonRes.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				jsonRes.put("result",
						ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				res = jsonRes.toString();
			}

		} catch (Exception e) {
			// Any exception returns null.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 使用Https向服务器传递参数
	 * 
	 * @param b64
	 *            Base64字符串
	 * @param key
	 *            请求所用的key
	 * @param codeInput
	 *            附加在key之后的参数
	 * @return 后台返回的json字符串
	 * @throws JSONException
	 */
	public static String postFormulaHttps(String b64, String key,
			String codeInput) throws JSONException {
		// Builds the same body and URL as postFormula, and a JSONException from put propagates to
		// the caller.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("uid", CloudManager.deviceCode);
		jsonObj.put("color", "original");
		jsonObj.put("image", b64);
		// codeInput is appended directly after the key, so it must carry its own separator for a
		// new parameter.
		String url = "https://api.ocr-cloud.example/rt/ws/v1/ocr/formula/recg?key="
				+ key + "" + codeInput;
		return HttpUtil.postHttps(url, jsonObj.toString());
	}

}
