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
    /** The book whose download this reports, the same values as requestId, page, pageSize, total. */
    public int gradeId;
    public int volume;
    public int bookType;
    public int exerciseType;
    private Object[] args;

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
        this.gradeId = requestId;
        this.volume = page;
        this.bookType = pageSize;
        this.exerciseType = total;
    }

    /** A result of the given type (requestId) with its values. */
    public ResultEvent(int type, Object... args) {
        this.requestId = type;
        this.args = args;
    }

    public int getType() {
        return requestId;
    }

    public Object[] getArgs() {
        return args;
    }


}
