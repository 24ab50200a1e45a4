package zhl.common.request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zhl.common.utils.AppConfig;

/**
 * One call of the API server: the parameters (the operation in "op_path" among them), the
 * {@link Response} the answer is parsed into, and the API code it was built for. It is sent by
 * {@link RequestSender}; its listeners hear the answer before the sender's callback does.
 */
public class Request implements RequestInfo, RequestTask {

    private final String url;
    private final Map<String, Object> params;
    private final Response<?> response;
    private final List<RequestListener> listeners = new ArrayList<>();
    private int type;
    private Object tag;
    private volatile boolean canceled;
    private com.android.volley.CachePolicy cachePolicy;

    /** A request to the API endpoint. */
    public Request(Map<String, Object> params, Response<?> response) {
        this(null, params, response);
    }

    /** A request to the given address instead of the API endpoint. */
    public Request(String url, Map<String, Object> params, Response<?> response) {
        this.url = url;
        this.params = params;
        this.response = response;
    }

    public String getUrl() {
        return url != null ? url : AppConfig.getApiUrl();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Response<?> getResponse() {
        return response;
    }

    void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getRequestType() {
        return type;
    }

    @Override
    public int getRequestCode() {
        return type;
    }

    @Override
    public int getRequestId() {
        return type;
    }

    public int getId() {
        return type;
    }

    public int getApiId() {
        return type;
    }

    public int getApiType() {
        return type;
    }

    public int getCmdId() {
        return type;
    }

    public int getActionType() {
        return type;
    }

    public int getCode() {
        return type;
    }

    /** The tag that {@link RequestSender#cancel(Object)} cancels by. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Whether and how the answer is kept in, and read from, the cache of answers. */
    public void setCachePolicy(com.android.volley.CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setCacheConfig(com.android.volley.CachePolicy cachePolicy) {
        setCachePolicy(cachePolicy);
    }

    public com.android.volley.CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public void setListener(RequestListener listener) {
        addListener(listener);
    }

    public void setRequestListener(RequestListener listener) {
        addListener(listener);
    }

    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    List<RequestListener> getListeners() {
        return listeners;
    }

    /** Drops this request: no answer is handed on any more. */
    public void cancel() {
        canceled = true;
        RequestSender.forget(this);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Marks the request as done, so {@link RequestSender#syncAll()} never sends it again. */
    public void complete() {
        RequestSender.forget(this);
    }

    /**
     * Hears the answer of one request before the sender's callback does. Override onResponse or
     * requestCompleted.
     */
    public abstract static class RequestListener {

        public void onResponse(Response response) {
            requestCompleted(response);
        }

        public void requestCompleted(Response response) {
        }
    }
}
