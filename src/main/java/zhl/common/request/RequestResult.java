package zhl.common.request;

/**
 * The server's answer as the callbacks that take a RequestResult see it.
 */
public interface RequestResult {

    boolean isSuccess();

    String getMessage();

    Object getData();
}
