/*
 * Holds an access token with its type, scope, refresh token, int expiry, user id and app id.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class ThreeIsBindEntity implements Serializable {

    public String token;
    public long user_id;
    public int expires_in;
    public String token_type;
    public String scope;
    public String refresh_token;
    public String app_id;

}
