package zhl.common.request;

/**
 * Sends requests, as the screens that name HttpClient reach the {@link RequestSender}.
 */
public class HttpClient {

    public static void execute(Request request, RequestCallback callback) {
        RequestSender.send(request, callback);
    }

    /** Queues a plain Volley request (a call that is not to the API server). */
    public static void enqueue(com.android.volley.Request<?> request) {
        RequestSender.add(request);
    }
}
