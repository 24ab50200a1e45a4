package zhl.common.request;

/**
 * A sent request as the callbacks that take a RequestInfo see it.
 */
public interface RequestInfo {

    /** The API code the request was built for. */
    int getType();

    int getRequestType();

    int getRequestCode();
}
