package com.pelbelor.xxxx.aphone.common.viewmodel;

/**
 * The state of a load that a view model publishes: its status, the message of a failure and the
 * data that came with it.
 */
public class Resource<T> {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int LOADING = 2;

    public final int status;
    public final String message;
    public final T data;

    public Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String msg, T data) {
        return new Resource<>(ERROR, data, msg);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(LOADING, data, null);
    }
}
