package com.pelbelor.xxxx.aphone.event;

public class ResultEvent {

    public enum ResultCode {
        // 成功
        SUCCESS,
        // 失败
        FAILURE,
        // 加载
        LOADING,
        // 更新
        UPDATE,
        // 无数据
        NO_DATA
    }

    public int requestId;
    public int page;
    public int pageSize;
    public int total;
    public int count;
    public ResultCode result;

    /**
     * Argument order puts result before count, which differs from field order; swapping the two
     * int arguments compiles silently.
     */
    public ResultEvent(int requestId, int page, int pageSize, int total, ResultCode result, int count) {
        this.requestId = requestId;
        this.page = page;
        this.pageSize = pageSize;
        this.total = total;
        this.count = count;
        this.result = result;

    }


}
