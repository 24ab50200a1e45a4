/*
 * Sends handwritten formula data to a remote recognition service and returns the raw reply text.
 * Both public methods build the same JSON body from the shared CloudManager.deviceCode and the
 * caller's data. Each puts key and whitelist into the query string and POSTs through
 * HttpUtil.postHttps.
 */
package com.gardanex.handwriting;

import com.gardanex.CloudManager;
import com.gardanex.ErrorResponse;
import com.gardanex.util.HttpUtil;

import org.json.JSONObject;

public class FormulaRecognition {

	/**
	 * 手写公式识别
	 */
	public static String recognizeFormula(String data, String key, String whitelist){
		// A null data, key or whitelist returns ErrorResponse.errorJson() before any JSON or
		// network work.
		if(data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("data", data);		
			String url = "https://api.recognition.example/rt/ws/v1/formula/hand/recg?key=" + key + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * 手写公式识别
	 */
	public static String recognizeFormulaSecure(String data, String key, String whitelist){
		if(data == null || key == null || whitelist == null){
			return ErrorResponse.errorJson();
		}
		String result = null;
		try {			
			JSONObject json = new JSONObject();
			json.put("uid", CloudManager.deviceCode);
			json.put("data", data);
			String url = "https://api.recognition.example/rt/ws/v1/formula/hand/recg?key=" + key + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742&whitelist=" + whitelist;
			result = HttpUtil.postHttps(url, json.toString());
		} catch (Exception e) {
			// Same failure rule as above: a thrown exception leaves result null.
			e.printStackTrace();
		}
		return result;
	}	
}
