package com.pelbelor.xxxx.aphone.util;

/**
 * The customer-service helpers, under the name some screens use (see QiyuServiceHelper).
 */
public class UnicornUtil extends QiyuServiceHelper {
}
