/*
 * Sends a business licence image, from a file path or a Bitmap, to the licence OCR endpoint and
 * returns the raw reply text. File variants decode the file twice, first for bounds and then
 * subsampled toward 960 by 640, before BitmapUtil makes a Base64 thumbnail. Bitmap variants encode
 * the given bitmap directly. All four post the device code and image through HttpUtil.postHttps
 * with the same fixed query code, and the Secure variants catch only JSONException.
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

public class BusinessLicenseRecognition {

	/**
	 * 营业执照识别
	 */
	public static String recognizeBusinessLicenseFile(String filePath, String key, String whitelist){
		if(filePath == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // The first decodeFile call only fills in the image's dimensions, so the size can be
		    // measured without allocating the full bitmap.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filePath, options);		 
		    // The factor from BitmapUtil.calculateInSampleSize shrinks the second decode toward
		    // 960 by 640; inJustDecodeBounds must be false again for that decode to return pixels.
		    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);		 		    
		    options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			// key and whitelist are appended unencoded; the reply is returned without Base64
			// decoding, unlike the handwriting classes.
			String url = "https://api.recognition.example/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code=392d0438-ebe1-4065-9a32-0fef34cbda56&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * 营业执照识别
	 */
	public static String recognizeBusinessLicense(Bitmap bitmap, String key, String whitelist){
		if(bitmap == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			// No file decoding happens here; the caller's bitmap size feeds the thumbnail step
			// directly.
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code=392d0438-ebe1-4065-9a32-0fef34cbda56&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}	
	
	/**
	 * 营业执照识别
	 */
	public static String recognizeBusinessLicenseFileSecure(String filePath, String key, String whitelist){
		if(filePath == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filePath, options);		 
		    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);		 		    
		    options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code=392d0438-ebe1-4065-9a32-0fef34cbda56&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 营业执照识别
	 */
	public static String recognizeBusinessLicenseSecure(Bitmap bitmap, String key, String whitelist){
		if(bitmap == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/businesslicense/recg?key=" + key + "&code=392d0438-ebe1-4065-9a32-0fef34cbda56&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
