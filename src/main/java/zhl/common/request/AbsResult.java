package zhl.common.request;

/**
 * The server's answer as the callbacks that take an AbsResult see it: R is the success flag, T the
 * data.
 */
public interface AbsResult {

    boolean getR();

    Object getT();

    String getMsg();

    Object getData();
}
