/*
 * Turns one answer or one failure into a single call of whichever name an implementation
 * overrides: each default method forwards to the next, and both chains end in empty methods, so an
 * implementation that overrides nothing ignores every outcome. Where a chain crosses from the
 * Request and Response types to the RequestInfo, RequestTask, AbsResult, RequestResponse and
 * RequestResult views, it casts, and each cast succeeds because Request and Response implement all
 * of those views. Overriding a name cuts the chain there, so names further down run only if the
 * override calls them through RequestCallback.super.
 */
package zhl.common.request;

/**
 * Hears the outcome of a sent {@link Request}, on the main thread. The sender calls
 * {@link #onSuccess(Request, Response)} with every answer the server gave (successful or not, see
 * {@link Response#isSuccess()}) and {@link #onFailure(Request, String)} when no answer could be
 * had. Each of the names below hands on to the next, so an implementation overrides the one name
 * it uses for the answer and the one it uses for the failure.
 */
public interface RequestCallback {

    /**
     * If two names of this chain are overridden, only the one nearer this head runs unless it
     * forwards the call.
     */
    default void onSuccess(Request request, Response response) {
        onResponse(request, response);
    }

    default void onResponse(Request request, Response response) {
        onRequestSuccess(request, response);
    }

    default void onRequestSuccess(Request request, Response response) {
        onRequestResult(request, response);
    }

    default void onRequestResult(Request request, Response response) {
        onResult(request, response);
    }

    default void onResult(Request request, Response response) {
        onRequestSucceeded(request, response);
    }

    default void onRequestSucceeded(Request request, Response response) {
        handleResponse(request, response);
    }

    default void handleResponse(Request request, Response response) {
        onFinish(request, response);
    }

    default void onFinish(Request request, Response response) {
        onRequestComplete(request, response);
    }

    default void onRequestComplete(Request request, Response response) {
        onExchangeResult(request, response);
    }

    default void onExchangeResult(Request request, Response response) {
        onRequestFinished(request, response);
    }

    default void onRequestFinished(Request request, Response response) {
        // The casts pick the RequestInfo and AbsResult overload; without them the call would bind
        // to onSuccess(Request, Response) and loop back to the head forever.
        onSuccess((RequestInfo) request, (AbsResult) response);
    }

    default void onSuccess(RequestInfo request, AbsResult result) {
        onRequestSuccess((RequestTask) request, (RequestResponse) result);
    }

    default void onRequestSuccess(RequestTask request, RequestResponse response) {
        onResponse(request, response);
    }

    default void onResponse(RequestTask request, RequestResponse response) {
        onResult(request, response);
    }

    default void onResult(RequestTask request, RequestResponse response) {
        onRequestComplete(request, response);
    }

    default void onRequestComplete(RequestTask request, RequestResponse response) {
        // Narrows the answer to its RequestResult view, which selects the last overload.
        onSuccess(request, (RequestResult) response);
    }

    /**
     * End of the answer chain: it does nothing, so an answer that no override catches is dropped.
     */
    default void onSuccess(RequestTask request, RequestResult result) {
    }

    /**
     * Head of the failure chain; the sender passes one of its fixed reason texts, such as its
     * network or parse error.
     */
    default void onFailure(Request request, String message) {
        onRequestFailed(request, message);
    }

    default void onRequestFailed(Request request, String message) {
        onRequestError(request, message);
    }

    default void onRequestError(Request request, String message) {
        onError(request, message);
    }

    default void onError(Request request, String message) {
        onRequestFailure(request, message);
    }

    default void onRequestFailure(Request request, String message) {
        onFail(request, message);
    }

    default void onFail(Request request, String message) {
        onRequestFail(request, message);
    }

    default void onRequestFail(Request request, String message) {
        handleError(request, message);
    }

    default void handleError(Request request, String message) {
        handleRequestError(request, message);
    }

    default void handleRequestError(Request request, String message) {
        onExchangeError(request, message);
    }

    default void onExchangeError(Request request, String message) {
        onLoadingMessage(request, message);
    }

    default void onLoadingMessage(Request request, String message) {
        // Without the cast this would bind to onFailure(Request, String) and recurse without end.
        onFailure((RequestInfo) request, message);
    }

    default void onFailure(RequestInfo request, String message) {
        onRequestFailed((RequestTask) request, message);
    }

    default void onRequestFailed(RequestTask request, String message) {
        onError(request, message);
    }

    default void onError(RequestTask request, String message) {
        onFailure(request, message);
    }

    /**
     * End of the failure chain: a failure that no override catches is ignored.
     */
    default void onFailure(RequestTask request, String message) {
    }
}
