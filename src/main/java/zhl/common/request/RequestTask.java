package zhl.common.request;

/**
 * A sent request as the callbacks that take a RequestTask see it.
 */
public interface RequestTask {

    /** The API code the request was built for. */
    int getType();

    int getRequestType();

    int getRequestCode();

    int getRequestId();
}
