package com.pelbelor.xxxx.aphone.util;

/**
 * The sign-in helpers, under the name some screens use (see UserStateUtils).
 */
public class LoginUtil extends UserStateUtils {
}
