/*
 * Returns JSON with PARAM_HAS_NULL's code as "code" and its message as "result"; a JSONException
 * is printed, not thrown.
 */
package com.gardanex;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {
	public static String errorJson(){
		JSONObject errorJSON=new JSONObject();
		try {
			errorJSON.put("code", ErrorCode.PARAM_HAS_NULL.getCode());
			errorJSON.put("result", ErrorCode.PARAM_HAS_NULL.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorJSON.toString();
	}
}
