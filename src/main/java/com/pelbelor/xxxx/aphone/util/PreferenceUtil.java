package com.pelbelor.xxxx.aphone.util;

/**
 * The program's preferences, under the name some screens use (see PreferenceKeys).
 */
public class PreferenceUtil extends PreferenceKeys {
}
