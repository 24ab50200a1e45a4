/*
 * Pairs a load status with a data payload that starts null and is set separately from
 * construction.
 */
package com.pelbelor.xxxx.aphone.event;

public class LoadState {

    public enum Status {
        //加载中
        LOADING,
        //加载停止，准备重新加载
        PAUSE,
        //加载成功
        SUCCESS,
        //加载出错
        FAILURE
    }
    public Object data;
    public Status state;

    public LoadState(Status state) {
        this.state = state;
    }
}
