package zhl.common.request;

/**
 * The server's answer as the callbacks that take an AbsResult see it.
 */
public interface AbsResult {

    boolean isSuccess();

    String getMsg();

    Object getData();
}
