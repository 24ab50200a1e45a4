package zhl.common.request;

/**
 * The server's answer as the callbacks that take a RequestResponse see it.
 */
public interface RequestResponse {

    boolean isSuccess();

    int getCode();

    String getMessage();

    Object getData();
}
