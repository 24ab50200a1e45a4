package com.pelbelor.xxxx.aphone.util;

/**
 * The service helpers, under the name some screens use (see ServiceHelper).
 */
public class ServiceUtils extends ServiceHelper {
}
