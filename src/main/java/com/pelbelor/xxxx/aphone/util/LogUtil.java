package com.pelbelor.xxxx.aphone.util;

/**
 * Logs under the program's default tag (see Logger).
 */
public class LogUtil {

    public static void e(String content) {
        Logger.errorDefault(content);
    }

    public static void error(String content) {
        Logger.errorDefault(content);
    }

    public static void print(String content) {
        Logger.debugDefault(content);
    }
}
