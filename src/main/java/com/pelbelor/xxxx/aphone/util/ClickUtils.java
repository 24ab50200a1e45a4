package com.pelbelor.xxxx.aphone.util;

/**
 * The click filter, under the name some screens use (see CommonUtils.isFastDoubleClick).
 */
public class ClickUtils extends CommonUtils {
}
