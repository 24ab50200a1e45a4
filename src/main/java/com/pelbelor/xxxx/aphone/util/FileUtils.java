package com.pelbelor.xxxx.aphone.util;

/**
 * File paths of chosen pictures, under the name some screens use (see UriUtil).
 */
public class FileUtils extends UriUtil {
}
