/*
 * Sends one line of handwriting to the line endpoint with the JSON field type fixed to 2, and
 * returns the service reply Base64-decoded as UTF-8 text. The two public methods build identical
 * requests. Each maps lang to a query code through getLanguageKey, posts through
 * HttpUtil.postHttps and decodes the body.
 */
package com.gardanex.handwriting;

import android.util.Base64;

import com.gardanex.CloudManager;
import com.gardanex.ErrorResponse;
import com.gardanex.util.HttpUtil;

import org.json.JSONObject;

public class HandLineAltRecognition {

	/**
	 * 手写整行识别（type 为 2）
	 */
	public static String recognizeLineAlt(String lang, String data, String key, String whitelist){
		if(lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("lang", lang);
			json.put("type", 2);
			json.put("data", data);
			// lang cannot be null here because of the guard above, so getLanguageKey picks one of
			// its three listed codes or its default.
			String type = getLanguageKey(lang);
			String url = "https://api.recognition.example/rt/ws/v1/hand/line?key=" + key + "&code=" + type + "&whitelist=" + whitelist;
			String tmpText = HttpUtil.postHttps(url, json.toString());
			// The reply is expected to be Base64; a malformed reply makes Base64.decode throw
			// IllegalArgumentException, which the catch turns into a null result.
			result = new String(Base64.decode(tmpText, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * 手写整行识别（type 为 2）
	 */
	public static String recognizeLineAltSecure(String lang, String data, String key, String whitelist){
		if(lang == null || data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("lang", lang);
			json.put("type", 2);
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
	 * Maps a language tag to a service code: "chns", "chnt" and "en" each select their own code,
	 * and null, "" or any other tag, such as "ja", falls back to the "chns" code.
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
	
}
