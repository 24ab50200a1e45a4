/*
 * Holds one app-wide integer constant for the default mode.
 */
package com.pelbelor.xxxx.aphone;

public class AppConstants {
    public static final int DEFAULT_MODE = 0;
}
