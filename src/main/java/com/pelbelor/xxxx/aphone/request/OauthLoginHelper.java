/*
 * Runs OAuth login by passing a user name and password, together with a new ApiRequest and the
 * flag true, to OauthApplicationLike.loginOauth, and returns its Boolean response.
 */
package com.pelbelor.xxxx.aphone.request;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.Response;

public class OauthLoginHelper {

    /**
     * oauth认证登录
     *
     * @throws com.lidroid.xutils.exception.HttpException
     */
    public static Response<Boolean> loginOauth(Context context, Serializable... args) throws HttpException {
        // args[0] must be the user name and args[1] the password, both Strings; fewer args throws
        // ArrayIndexOutOfBoundsException. The HttpException is passed on to the caller.
        String userName = (String) args[0];
        String password = (String) args[1];
        return OauthApplicationLike.loginOauth(context, userName, password, new ApiRequest<>(), true);
    }
}
