package zhl.common.utils;

/**
 * The program's log lines, as the callers that name CommonLogger reach them; see {@link LogUtil}.
 */
public class CommonLogger extends LogUtil {

    public static void error(String message) {
        e(message);
    }
}
