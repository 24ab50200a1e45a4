package com.pelbelor.xxxx.aphone.response;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

/**
 * The answer of a call of the API server, as the sign-in screens name it (see ApiRequest).
 */
public class ResponseResult<T> extends ApiRequest<T> {
}
