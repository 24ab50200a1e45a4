/*
 * Sends one line of handwriting to the line endpoint and returns the reply decoded from Base64 to
 * UTF-8 text. recognizeLine and recognizeLineSecure send a fixed type of 1. recognizeLineDetailed
 * and recognizeLineDetailedSecure take type from the caller and also send version, result and a
 * store flag of 1. Every method maps lang to the query code through the private getLanguageKey,
 * posts with HttpUtil.postHttps and returns null if any step throws.
 */
package com.gardanex.handwriting;

import android.util.Base64;

import com.gardanex.CloudManager;
import com.gardanex.ErrorResponse;
import com.gardanex.util.HttpUtil;

import org.json.JSONObject;

public class HandLineRecognition {

	/**
	 * 手写整行识别
	 */
	public static String recognizeLine(String lang, String data, String key, String whitelist){
		if(lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("lang", lang);
			// type goes into the body as the JSON number 1, whereas the detailed methods send
			// whatever string the caller passes.
			json.put("type", 1);
			json.put("data", data);
			String type = getLanguageKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/line?key=" + key + "&code=" + type + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			// A reply that is not valid Base64 makes Base64.decode throw; the catch then leaves
			// result null.
			result = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}	
	
	/**
	 * 手写整行识别
	 */
	public static String recognizeLineSecure(String lang, String data, String key, String whitelist){
		if(lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("lang", lang);
			json.put("type", 1);
			json.put("data", data);
			String type = getLanguageKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/line?key=" + key + "&code=" + type + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			result = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * Same mapping as in the alternate line class: "chns", "chnt" and "en" pick their own codes,
	 * and anything else, including "" or null, gets the "chns" code.
	 */
	private static String getLanguageKey(String lang){
		String type = "d4b92957-78ed-4c52-a004-ac3928b054b5";
		if(lang != null && !lang.equals("")){
			if(lang.equals("chns")){
				type = "d4b92957-78ed-4c52-a004-ac3928b054b5";
			}else if(lang.equals("chnt")){
				type = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
			}else if(lang.equals("en")){
				type = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
			}
		}
		return type;
	}
	
	/**
	 * 手写整行识别
	 */
	public static String recognizeLineDetailed(String lang, String type, String data, String version, String result,
			String key, String whitelist){
		// Only lang, data, key and whitelist are checked; type, version and result may be null.
		if(lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String tmpResult = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("lang", lang);
			// With org.json, putting a null value removes the key, so a null type, version or
			// result is left out of the body rather than sent as JSON null.
			json.put("type", type);
			json.put("data", data);
			json.put("version", version);
			// Both detailed methods send store as 1; the plain line methods send no store field at
			// all.
			json.put("store", 1);
			json.put("result", result);
			String langKey = getLanguageKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/line?key=" + key + "&code=" + langKey + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			tmpResult = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null here means building the JSON, the request or the Base64 decode threw; the stack
		// trace is only printed.
		return tmpResult;
	}
	
	/**
	 * 手写整行识别
	 */
	public static String recognizeLineDetailedSecure(String lang, String type, String data, String version, 
			String result, String key, String whitelist){
		if(lang == null || data == null || key == null || whitelist == null){
			// Same argument rule as recognizeLineDetailed: type, version and result are not
			// checked.
			return ErrorResponse.errorJson();
		}
		String tmpResult = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("lang", lang);
			json.put("type", type);
			json.put("data", data);
			json.put("version", version);
			json.put("store", 1);
			json.put("result", result);
			String langKey = getLanguageKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/line?key=" + key + "&code=" + langKey + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			tmpResult = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpResult;		
	}	
}
