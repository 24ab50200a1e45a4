package com.pelbelor.xxxx.aphone.util;

/**
 * The user's names, under the name some screens use (see CommonUtils.getDisplayName).
 */
public class UserInfoUtils extends CommonUtils {
}
