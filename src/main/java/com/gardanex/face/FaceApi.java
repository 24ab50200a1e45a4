/*
 * Sends face images to a remote recognition service and returns its reply as a string. The
 * services covered are age, key points, face against ID card, two-face comparison and pose
 * liveness. Each public method rejects null arguments with ErrorResponse.errorJson() and turns its
 * images into Base64, bitmaps through BitmapUtil.toBase64Thumbnail and files by reading raw bytes.
 * It wraps them in a JSONObject and posts it through HttpUtil, with key and whitelist appended to
 * the query. A failed encoding yields a local code/result JSON instead of a request, and an
 * exception yields null.
 */
package com.gardanex.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.gardanex.CloudManager;
import com.gardanex.ErrorCode;
import com.gardanex.ErrorResponse;
import com.gardanex.util.BitmapUtil;
import com.gardanex.util.FileUtil;
import com.gardanex.util.HttpUtil;
import com.gardanex.util.StringUtil;

import java.io.File;

import org.json.JSONObject;

public class FaceApi {
	
	/**
	 * 年龄识别
	 * @param bitmap 图片
	 */
	public static String recognizeAge(Bitmap bitmap, String key, String whitelist) {
		// Ends as one of three things: the server's reply, a locally built error JSON, or null
		// when anything in the try block throws, since result is assigned only as the last step of
		// each branch.
		String result = null;
		
		// Only nulls are rejected here; the bitmap gets no byte-size or resolution check, unlike
		// the single-image file path variants, which run validatePicture.
		if (null == bitmap || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			// The thumbnail encoder decides what image is sent; a null from it is answered below
			// with the image error rather than treated as an exception.
			String imgData = BitmapUtil.toBase64Thumbnail(bitmap);
			
			if (null != imgData) {
				JSONObject data = new JSONObject();
				data.put("data", imgData);
				// key and whitelist are concatenated into the query as given, with no URL
				// encoding, so callers must pass them already in query-ready form; the body
				// carries only the data field.
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/age/recg?key=" + key
								+ "&code=YOUR_AGE_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				// Local failures use the same code/result pair of fields, filled from an ErrorCode
				// constant, so a caller parses one shape for them.
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch (Exception e) {
			// The exception is only printed; the caller sees null and must handle it alongside
			// error JSON.
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 关键点定位
	 * @param bitmap 图片
	 */
	public static String recognizeKpl(Bitmap bitmap, String key, String whitelist) {
		// Same flow as recognizeAge; only the endpoint path and the code parameter differ.
		String result = null;
		
		if (null == bitmap || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			String imgData = BitmapUtil.toBase64Thumbnail(bitmap);
			
			if (null != imgData) {
				JSONObject data = new JSONObject();
				data.put("data", imgData);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key=" + key
								+ "&code=YOUR_KPL_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 人脸身份证校验接口
	 * @param bitmap1 人脸图片
	 * @param bitmap2 身份证图片
	 */
	public static String verifyIdCard(Bitmap bitmap1, Bitmap bitmap2, String key, String whitelist) {
		String result = null;
		
		if (null == bitmap1 || null == bitmap2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			// Both images are encoded before the check, so a null from either one sends nothing
			// and returns the single image error, with no hint which image failed.
			String faceImage = BitmapUtil.toBase64Thumbnail(bitmap1);
			String idcardImage = BitmapUtil.toBase64Thumbnail(bitmap2);
			
			if (null != faceImage && null != idcardImage) {
				JSONObject data = new JSONObject();
				// bitmap2 goes under idcardImage and bitmap1 under faceImage, so swapping the
				// arguments swaps their roles on the server.
				data.put("idcardImage", idcardImage);
				data.put("faceImage", faceImage);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key=" + key
								+ "&code=YOUR_FACEID_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 人脸比对接口
	 * @param bitmap1 模板图片
	 * @param bitmap2 目标图片
	 */
	public static String compareImages(Bitmap bitmap1, Bitmap bitmap2, String key, String whitelist) {
		String result = null;
		
		if (null == bitmap1 || null == bitmap2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			String faceImage1 = BitmapUtil.toBase64Thumbnail(bitmap1);
			String faceImage2 = BitmapUtil.toBase64Thumbnail(bitmap2);
			
			if (null != faceImage1 && null != faceImage2) {
				JSONObject data = new JSONObject();
				// bitmap1 becomes the template and bitmap2 the target; argument order decides
				// which field each image fills.
				data.put("templateImage", faceImage1);
				data.put("targetImage", faceImage2);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/121/recg?key=" + key
								+ "&code=YOUR_121_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 姿态动作活体检测接口
	 * @param bitmap 图片
	 * @param instruction 动作指令
	 */
	public static String recognizePose(
			Bitmap bitmap, String instruction, String key, String whitelist) {
		String result = null;
		
		// instruction is not part of the null check; JSONObject.put with a null value removes the
		// key, so a null instruction is left out of the body rather than sent.
		if (null == bitmap || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String imgData = BitmapUtil.toBase64Thumbnail(bitmap);
			
			if (null != imgData) {
				JSONObject data = new JSONObject();
				// uid is read from the static CloudManager.deviceCode at call time, so it carries
				// whatever value was set before this call; the other four bitmap services send no
				// uid.
				data.put("uid", CloudManager.deviceCode);
				data.put("data", imgData);
				data.put("instruction", instruction);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/pose/recg?key=" + key
								+ "&code=YOUR_POSE_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 年龄识别（HTTPS）
	 * @param bitmap 图片
	 */
	public static String recognizeAgeHttps(Bitmap bitmap, String key, String whitelist) {
		// Body, endpoint, error handling and the postHttps call match recognizeAge exactly.
		String result = null;

		if (null == bitmap || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String imgData = BitmapUtil.toBase64Thumbnail(bitmap);

			if (null != imgData) {
				JSONObject data = new JSONObject();
				data.put("data", imgData);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/age/recg?key=" + key
								+ "&code=YOUR_AGE_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 关键点定位（HTTPS）
	 * @param bitmap 图片
	 */
	public static String recognizeKplHttps(Bitmap bitmap, String key, String whitelist) {
		// Matches recognizeKpl line for line, posting through postHttps to the same endpoint.
		String result = null;

		if (null == bitmap || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String imgData = BitmapUtil.toBase64Thumbnail(bitmap);

			if (null != imgData) {
				JSONObject data = new JSONObject();
				data.put("data", imgData);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key=" + key
								+ "&code=YOUR_KPL_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 人脸身份证校验接口（HTTPS）
	 * @param bitmap1 人脸图片
	 * @param bitmap2 身份证图片
	 */
	public static String verifyIdCardHttps(Bitmap bitmap1, Bitmap bitmap2, String key, String whitelist) {
		// Matches verifyIdCard, including the idcardImage/faceImage field mapping and the
		// postHttps call.
		String result = null;

		if (null == bitmap1 || null == bitmap2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String faceImage = BitmapUtil.toBase64Thumbnail(bitmap1);
			String idcardImage = BitmapUtil.toBase64Thumbnail(bitmap2);

			if (null != faceImage && null != idcardImage) {
				JSONObject data = new JSONObject();
				data.put("idcardImage", idcardImage);
				data.put("faceImage", faceImage);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key=" + key
								+ "&code=YOUR_FACEID_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 人脸比对接口（HTTPS）
	 * @param bitmap1 模板图片
	 * @param bitmap2 目标图片
	 */
	public static String compareImagesHttps(Bitmap bitmap1, Bitmap bitmap2, String key, String whitelist) {
		// Matches compareImages, including template and target order and the postHttps call.
		String result = null;

		if (null == bitmap1 || null == bitmap2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String faceImage1 = BitmapUtil.toBase64Thumbnail(bitmap1);
			String faceImage2 = BitmapUtil.toBase64Thumbnail(bitmap2);

			if (null != faceImage1 && null != faceImage2) {
				JSONObject data = new JSONObject();
				data.put("templateImage", faceImage1);
				data.put("targetImage", faceImage2);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/121/recg?key=" + key
								+ "&code=YOUR_121_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 姿态动作活体检测接口（HTTPS 地址）
	 * @param bitmap 图片
	 * @param instruction 动作指令
	 */
	public static String recognizePoseHttps(
			Bitmap bitmap, String instruction, String key, String whitelist) {
		// Builds the same uid, data and instruction body as recognizePose but posts it through
		// HttpUtil.postHttp rather than postHttps, to the same https address.
		String result = null;

		if (null == bitmap || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String imgData = BitmapUtil.toBase64Thumbnail(bitmap);

			if (null != imgData) {
				JSONObject data = new JSONObject();
				data.put("uid", CloudManager.deviceCode);
				data.put("data", imgData);
				data.put("instruction", instruction);
				result = HttpUtil.postHttp(
						"https://api.facecloud.example/rt/ws/v1/face/pose/recg?key=" + key
								+ "&code=YOUR_POSE_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 年龄识别
	 * @param filePath 图片文件路径
	 */
	public static String recognizeAgeFromFile(String filePath, String key, String whitelist) {
		// Beyond the null check, the file must pass validatePicture; when it returns error JSON,
		// that text is returned unchanged and no request is made.
		String result = null;
		
		if (null == filePath || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			// An acceptable file, for example 200 KB decoding to 640 by 480 (307200 pixels, inside
			// both ranges), yields no error text, so StringUtil.isAllEmpty lets the upload go
			// ahead.
			result = validatePicture(filePath);
			
			if (StringUtil.isAllEmpty(result)) {
				// Raw file bytes are sent, not a thumbnail, so validatePicture's byte limits bound
				// the upload; Base64.DEFAULT wraps lines, and those line breaks travel escaped
				// inside the JSON string.
				String imgData = Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);
				
				if (null != imgData) {
					JSONObject data = new JSONObject();
					data.put("uid", CloudManager.deviceCode);
					data.put("data", imgData);
					result = HttpUtil.postHttps(
							"https://api.facecloud.example/rt/ws/v1/face/age/recg?key=" + key
								+ "&code=YOUR_AGE_CODE&whitelist=" + whitelist, data.toString());
				} else {
					JSONObject data = new JSONObject();
					data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					
					result = data.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Setting null here makes any failure, such as a read error after validation passed,
			// return null rather than a leftover value.
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 关键点定位
	 * @param filePath 图片文件路径
	 */
	public static String recognizeKplFromFile(String filePath, String key, String whitelist) {
		// Same flow as recognizeAgeFromFile, with uid and data posted to the key point endpoint.
		String result = null;
		
		if (null == filePath || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			result = validatePicture(filePath);
			
			if (StringUtil.isAllEmpty(result)) {
				String imgData = Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);
				
				if (null != imgData) {
					JSONObject data = new JSONObject();
					data.put("uid", CloudManager.deviceCode);
					data.put("data", imgData);
					result = HttpUtil.postHttps(
							"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key=" + key
								+ "&code=YOUR_KPL_CODE&whitelist=" + whitelist, data.toString());
				} else {
					JSONObject data = new JSONObject();
					data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					
					result = data.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

	/**
	 * 姿态动作活体检测接口
	 * @param filePath 图片文件路径
	 * @param instruction 动作指令
	 */
	public static String recognizePoseFromFile(
			String filePath, String instruction, String key, String whitelist) {
		// Same validation and upload as recognizeAgeFromFile, with instruction added to the body;
		// a null instruction is dropped by JSONObject.put.
		String result = null;
		
		if (null == filePath || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			result = validatePicture(filePath);
			
			if (StringUtil.isAllEmpty(result)) {
				String imgData = Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);
				
				if (null != imgData) {
					JSONObject data = new JSONObject();
					data.put("uid", CloudManager.deviceCode);
					data.put("data", imgData);
					data.put("instruction", instruction);
					result = HttpUtil.postHttps(
							"https://api.facecloud.example/rt/ws/v1/face/pose/recg?key=" + key
								+ "&code=YOUR_POSE_CODE&whitelist=" + whitelist, data.toString());
				} else {
					JSONObject data = new JSONObject();
					data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
					
					result = data.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

	/**
	 * 人脸身份证校验接口
	 * @param filePath1 人脸图片文件路径
	 * @param filePath2 身份证图片文件路径
	 */
	public static String verifyIdCardFromFile(
			String filePath1, String filePath2, String key, String whitelist) {
		// Neither file goes through validatePicture, so size and resolution limits are not
		// enforced here; an unreadable file makes encodeFile return null, which leads to the image
		// error JSON.
		String result = null;
		
		if (null == filePath1 || null == filePath2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			String faceImage = encodeFile(filePath1);
			String idcardImage = encodeFile(filePath2);
			
			if (null != faceImage && null != idcardImage) {
				JSONObject data = new JSONObject();
				// File variants of this service send uid from CloudManager.deviceCode, which the
				// bitmap variant does not.
				data.put("uid", CloudManager.deviceCode);
				data.put("idcardImage", idcardImage);
				data.put("faceImage", faceImage);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key=" + key
								+ "&code=YOUR_FACEID_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

	/**
	 * 人脸比对接口
	 * @param filePath1 模板图片文件路径
	 * @param filePath2 目标图片文件路径
	 */
	public static String compareImagesFromFile(
			String filePath1, String filePath2, String key, String whitelist) {
		// Like verifyIdCardFromFile, both files are read by encodeFile with no size or resolution
		// validation.
		String result = null;
		
		if (null == filePath1 || null == filePath2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}
		
		try {
			String faceImage1 = encodeFile(filePath1);
			String faceImage2 = encodeFile(filePath2);
			
			if (null != faceImage1 && null != faceImage2) {
				JSONObject data = new JSONObject();
				data.put("uid", CloudManager.deviceCode);
				// filePath1 becomes the template and filePath2 the target.
				data.put("templateImage", faceImage1);
				data.put("targetImage", faceImage2);
				result = HttpUtil.postHttps(
						"https://api.facecloud.example/rt/ws/v1/face/121/recg?key=" + key
								+ "&code=YOUR_121_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

	/**
	 * 年龄识别（HTTPS）
	 * @param filePath 图片文件路径
	 */
	public static String recognizeAgeFromFileHttps(String filePath, String key, String whitelist) {
		// Identical to recognizeAgeFromFile, including validation and the postHttps call.
		String result = null;

		if (null == filePath || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			result = validatePicture(filePath);

			if (StringUtil.isAllEmpty(result)) {
				String imgData = Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);

				if (null != imgData) {
					JSONObject data = new JSONObject();
					data.put("uid", CloudManager.deviceCode);
					data.put("data", imgData);
					result = HttpUtil.postHttps(
							"https://api.facecloud.example/rt/ws/v1/face/age/recg?key=" + key
									+ "&code=YOUR_AGE_CODE&whitelist=" + whitelist, data.toString());
				} else {
					JSONObject data = new JSONObject();
					data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

					result = data.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 关键点定位（HTTPS）
	 * @param filePath 图片文件路径
	 */
	public static String recognizeKplFromFileHttps(String filePath, String key, String whitelist) {
		// Identical to recognizeKplFromFile, including validation and the postHttps call.
		String result = null;

		if (null == filePath || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			result = validatePicture(filePath);

			if (StringUtil.isAllEmpty(result)) {
				String imgData = Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);

				if (null != imgData) {
					JSONObject data = new JSONObject();
					data.put("uid", CloudManager.deviceCode);
					data.put("data", imgData);
					result = HttpUtil.postHttps(
							"https://api.facecloud.example/rt/ws/v1/face/kpl/recg?key=" + key
									+ "&code=YOUR_KPL_CODE&whitelist=" + whitelist, data.toString());
				} else {
					JSONObject data = new JSONObject();
					data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

					result = data.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 姿态动作活体检测接口（HTTPS 地址）
	 * @param filePath 图片文件路径
	 * @param instruction 动作指令
	 */
	public static String recognizePoseFromFileHttps(
			String filePath, String instruction, String key, String whitelist) {
		// Same validation and body as recognizePoseFromFile, but the request goes through
		// HttpUtil.postHttp.
		String result = null;

		if (null == filePath || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			result = validatePicture(filePath);

			if (StringUtil.isAllEmpty(result)) {
				String imgData = Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);

				if (null != imgData) {
					JSONObject data = new JSONObject();
					data.put("uid", CloudManager.deviceCode);
					data.put("data", imgData);
					data.put("instruction", instruction);
					result = HttpUtil.postHttp(
							"https://api.facecloud.example/rt/ws/v1/face/pose/recg?key=" + key
									+ "&code=YOUR_POSE_CODE&whitelist=" + whitelist, data.toString());
				} else {
					JSONObject data = new JSONObject();
					data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
					data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

					result = data.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 人脸身份证校验接口（HTTPS 地址）
	 * @param filePath1 人脸图片文件路径
	 * @param filePath2 身份证图片文件路径
	 */
	public static String verifyIdCardFromFileHttps(
			String filePath1, String filePath2, String key, String whitelist) {
		// Same body as verifyIdCardFromFile, sent through HttpUtil.postHttp, with no file
		// validation.
		String result = null;

		if (null == filePath1 || null == filePath2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String faceImage = encodeFile(filePath1);
			String idcardImage = encodeFile(filePath2);

			if (null != faceImage && null != idcardImage) {
				JSONObject data = new JSONObject();
				data.put("uid", CloudManager.deviceCode);
				data.put("idcardImage", idcardImage);
				data.put("faceImage", faceImage);
				result = HttpUtil.postHttp(
						"https://api.facecloud.example/rt/ws/v1/face/faceid/recg?key=" + key
								+ "&code=YOUR_FACEID_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 人脸比对接口（HTTPS 地址）
	 * @param filePath1 模板图片文件路径
	 * @param filePath2 目标图片文件路径
	 */
	public static String compareImagesFromFileHttps(
			String filePath1, String filePath2, String key, String whitelist) {
		// Same body as compareImagesFromFile, sent through HttpUtil.postHttp, with no file
		// validation.
		String result = null;

		if (null == filePath1 || null == filePath2 || null == key || null == whitelist) {
			return ErrorResponse.errorJson();
		}

		try {
			String faceImage1 = encodeFile(filePath1);
			String faceImage2 = encodeFile(filePath2);

			if (null != faceImage1 && null != faceImage2) {
				JSONObject data = new JSONObject();
				data.put("uid", CloudManager.deviceCode);
				data.put("templateImage", faceImage1);
				data.put("targetImage", faceImage2);
				result = HttpUtil.postHttp(
						"https://api.facecloud.example/rt/ws/v1/face/121/recg?key=" + key
								+ "&code=YOUR_121_CODE&whitelist=" + whitelist, data.toString());
			} else {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());

				result = data.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 校验图片文件大小与分辨率，不符合要求时返回错误JSON，符合时返回null
	 */
	public static String validatePicture(String filePath) throws Exception {
		// File.length() returns 0 for a missing path, so a bad path fails the byte-size test below
		// and returns the size error rather than throwing.
		File pictureFile = new File(filePath);
		String result = null;
		
		// 文件大小
		long size = pictureFile.length();
		
		// Both bounds are inclusive: a 51200-byte file passes, 51199 fails, and so does 1258293.
		if (size > 1258292L || size < 51200L) {
			Log.e("facecloud", "picture size required 50K ~ 1.2M");
			
			JSONObject data = new JSONObject();
			data.put("code", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getCode());
			data.put("result", ErrorCode.IMAGE_DATA_SIZE_IS_ERROE.getMessage());
			
			result = data.toString();
		} else {
			// Decoding happens only after the byte check passes, which keeps this full decode to
			// files within the byte range; a null decode means BitmapFactory could not read the
			// bytes, and the data error is returned at once.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (null == bitmap) {
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				return data.toString();
			}
			// Width and height are read before recycling, since the bitmap is freed right after
			// and only their product is kept.
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// The limit is on total pixels, not on either side: 1920 by 1080 gives 2073600 and
			// passes, while 200 by 300 gives 60000, below 61490, and fails.
			int value = w * h;
			
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			
			// Pixel-count failures get IMAGE_SIZE_IS_ERROE, distinct from the byte-size and
			// undecodable errors above, so a caller can tell the three cases apart by code.
			if (value > 3916490 || value < 61490) {
				Log.e("facecloud", "picture resolution is unexpected");
				
				JSONObject data = new JSONObject();
				data.put("code", ErrorCode.IMAGE_SIZE_IS_ERROE.getCode());
				data.put("result", ErrorCode.IMAGE_SIZE_IS_ERROE.getMessage());
				
				result = data.toString();
			}
		}
		
		// null means the file passed both checks; JSONObject exceptions propagate through throws
		// Exception to callers, whose catch blocks turn them into null.
		return result;
	}
	
	/** The file's bytes in Base64, or null when it can't be read, which the callers answer with the image error. */
	private static String encodeFile(String filePath) {
		try {
			return Base64.encodeToString(FileUtil.readFileBytes(filePath), Base64.DEFAULT);
		} catch (Exception e) {
			// Catching here instead of in the caller lets one unreadable path produce the image
			// error JSON rather than null from the caller's catch.
			e.printStackTrace();
			return null;
		}
	}
}
