/*
 * Reads a bank card image from a file path or an in-memory Bitmap, turns it into a Base64
 * thumbnail with BitmapUtil, and POSTs it with the device code to a card OCR endpoint. There is a
 * plain card endpoint and a cropped-card endpoint, each with its own fixed query code. File
 * variants decode the file twice so the bitmap is subsampled toward 960 by 640 before encoding.
 * The reply from HttpUtil.postHttps is returned as raw text, with no Base64 decoding. Unsuffixed
 * methods catch every exception and return null; the Secure ones catch only JSONException.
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

public class BankCardRecognition {

	/**
	 * 银行卡识别
	 */
	public static String recognizeBankCardFile(String filePath, String key, String whitelist){
		// A null file path, key or whitelist returns ErrorResponse.errorJson() without reading the
		// file or calling the network.
		if(filePath == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // With inJustDecodeBounds set, decodeFile reads only the image size into options and
		    // returns no pixels, so a large photo is measured without being loaded.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filePath, options);		 
		    // BitmapUtil.calculateInSampleSize picks the subsampling factor from the measured size
		    // and the 960 by 640 target; the second decode then reads the file at that reduced
		    // size.
		    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);		 		    
		    // Must be cleared before the second decode, or decodeFile would again fill in only the
		    // size and return no bitmap.
		    options.inJustDecodeBounds = false;
			// decodeFile returns null when the file is missing or is not a decodable image, and
			// that value goes straight on to BitmapUtil.toBase64Thumbnail.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			// key and whitelist are concatenated into the query string as given, without URL
			// encoding, so they must already be valid query text.
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/recg?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8&whitelist=" + whitelist;
			// The response text is returned unchanged; if anything in the try block throws, result
			// stays null.
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * 银行卡识别
	 */
	public static String recognizeBankCard(Bitmap bitmap, String key, String whitelist){
		if(bitmap == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			// The caller's bitmap goes straight to BitmapUtil.toBase64Thumbnail, without the
			// two-pass file decoding used by the path variant.
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/recg?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * 银行卡识别
	 */
	public static String recognizeBankCardFileSecure(String filePath, String key, String whitelist){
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
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/recg?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 银行卡识别
	 */
	public static String recognizeBankCardSecure(Bitmap bitmap, String key, String whitelist){
		if(bitmap == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/recg?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * 银行卡（切割）识别
	 */
	public static String recognizeCroppedBankCardFile(String filePath, String key, String whitelist){
		if(filePath == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    // Same two-pass decode as the plain card file method: a bounds-only pass, then a
		    // subsampled decode toward 960 by 640.
		    BitmapFactory.decodeFile(filePath, options);		 
		    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);		 		    
		    options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			// Same flow as the plain card methods, but posted to the cropped-card endpoint with
			// its own query code.
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/cropped/recg?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * 银行卡（切割）识别
	 */
	public static String recognizeCroppedBankCard(Bitmap bitmap, String key, String whitelist){
		if(bitmap == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			// The bitmap is encoded as given and sent to the cropped-card endpoint.
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/cropped/recg?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}	
	
	/**
	 * 银行卡（切割）识别
	 */
	public static String recognizeCroppedBankCardFileSecure(String filePath, String key, String whitelist){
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
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/cropped/recg?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 银行卡（切割）识别
	 */
	public static String recognizeCroppedBankCardSecure(Bitmap bitmap, String key, String whitelist){
		if(bitmap == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			String data = BitmapUtil.toBase64Thumbnail(bitmap);
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("image", data);
			String url = "https://api.recognition.example/rt/ws/v1/ocr/bankcard/cropped/recg?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
