/*
 * Login token response: user id, access and refresh tokens with type, scope, two expiry values and
 * a separate token string.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class PhoneLoginEntity implements Serializable {

	public int user_id;

	public String access_token;
	public String token_type;
	public String refresh_token;
	public int expires_in;			//过期时间
	public int refresh_token_expires_in ;
	public String scope;
	
	public String token;
		
}
