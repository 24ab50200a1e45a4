package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * One call of the program's API server: it names the type that the answer's data is parsed into
 * (a TypeToken, a class, or the type argument of an anonymous subclass) and builds the Request
 * that carries the parameters, the operation in "op_path" among them. The request layer sends it
 * to the server that the server setting names, parses the answer into this object (code, message
 * and data of getDataType()) and hands this object to the callback as the response.
 * <p>
 * The build methods differ only in the name their callers use; all go to the one API endpoint,
 * except createDirectRequest, which goes to the address given.
 */
public class ApiRequest<T> extends Response<T> {

    private final Type dataType;

    /** The data type is the type argument of the anonymous subclass, else Object. */
    public ApiRequest() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            dataType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            dataType = Object.class;
        }
    }

    public ApiRequest(TypeToken<T> typeToken) {
        dataType = typeToken.getType();
    }

    public ApiRequest(Class<T> dataClass) {
        dataType = dataClass;
    }

    /** The type the answer's data is parsed into. */
    public Type getDataType() {
        return dataType;
    }

    @SuppressWarnings("unchecked")
    private Request build(Map<String, ?> params) {
        return new Request((Map<String, Object>) params, this);
    }

    public Request requestDefault(Map<String, ?> params) {
        return build(params);
    }

    public Request requestDefaultC(Map<String, ?> params) {
        return build(params);
    }

    public Request requestDefaultD(Map<String, ?> params) {
        return build(params);
    }

    public Request requestDefaultF(Map<String, ?> params) {
        return build(params);
    }

    public Request requestDefaultG(Map<String, ?> params) {
        return build(params);
    }

    public Request requestDefaultM(Map<String, ?> params) {
        return build(params);
    }

    public Request requestDefaultQ(Map<String, ?> params) {
        return build(params);
    }

    public Request requestServer(Map<String, ?> params) {
        return build(params);
    }

    public Request requestServerE(Map<String, ?> params) {
        return build(params);
    }

    public Request requestServerP(Map<String, ?> params) {
        return build(params);
    }

    /** An upload: the File values among the parameters are sent as the files of the request. */
    public Request requestSpecialServer(Map<String, ?> params) {
        return build(params);
    }

    public Request requestByOpPath(Map<String, ?> params) {
        return build(params);
    }

    public Request requestMath(Map<String, ?> params) {
        return build(params);
    }

    public Request requestMathPrefixed(Map<String, ?> params) {
        return build(params);
    }

    public Request requestChineseBook(Map<String, ?> params) {
        return build(params);
    }

    public Request requestCourse(Map<String, ?> params) {
        return build(params);
    }

    public Request oralRequest(Map<String, ?> params) {
        return build(params);
    }

    public Request configRequest(Map<String, ?> params) {
        return build(params);
    }

    public Request exerciseRequest(Map<String, ?> params) {
        return build(params);
    }

    public Request withParams(Map<String, ?> params) {
        return build(params);
    }

    public Request buildAppRequest(Map<String, ?> params) {
        return build(params);
    }

    public Request buildBookRequest(Map<String, ?> params) {
        return build(params);
    }

    public Request buildPayRequest(Map<String, ?> params) {
        return build(params);
    }

    /** Sends the parameters as given to this address instead of the API endpoint. */
    @SuppressWarnings("unchecked")
    public Request createDirectRequest(Map<String, ?> params, String url) {
        return new Request(url, (Map<String, Object>) params, this);
    }
}
