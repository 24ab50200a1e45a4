/*
 * Sends a single handwritten character to the single-character endpoint and returns the reply
 * decoded from Base64 as UTF-8. Both public methods put the device code, the caller's type and
 * data into the body. lang is not sent in the body; it only picks the query code through
 * getTypeKey.
 */
package com.gardanex.handwriting;

import android.util.Base64;

import com.gardanex.CloudManager;
import com.gardanex.ErrorResponse;
import com.gardanex.util.HttpUtil;

import org.json.JSONObject;

public class HandSingleRecognition {

	/**
	 * 单字识别
	 */
	public static String recognizeSingle(String type, String lang, String data, 
			String key, String whitelist){
		// All five arguments must be non-null, lang included, even though lang only feeds
		// getTypeKey.
		if(type == null || lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("type", type);
			json.put("data", data);	
			json.toString();
			String singleType = getTypeKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/single?key=" + key + "&code=" + singleType + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			// A reply that fails Base64 decoding throws and leaves result null through the catch
			// below.
			result = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * 单字识别
	 */
	public static String recognizeSingleSecure(String type, String lang, String data, 
			String key, String whitelist){
		if(type == null || lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("type", type);
			json.put("data", data);		
			String singleType = getTypeKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/single?key=" + key + "&code=" + singleType + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			result = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * "chns", "chnt" and "en" each map to their own single-character code; null, "" or any other
	 * tag, for example "fr", gets the "chns" code. These codes differ from the ones the line
	 * classes use for the same tags.
	 */
	private static String getTypeKey(String lang){
		String type = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
		if(lang != null && !lang.equals("")){
			if(lang.equals("chns")){
				type = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
			}else if(lang.equals("chnt")){
				type = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
			}else if(lang.equals("en")){
				type = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";
			}
		}
		return type;
	}
}
