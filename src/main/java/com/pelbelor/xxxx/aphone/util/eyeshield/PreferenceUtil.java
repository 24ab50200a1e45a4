package com.pelbelor.xxxx.aphone.util.eyeshield;

import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

/**
 * The program's preferences, as the eye-shield classes read them (see PreferenceKeys).
 */
public class PreferenceUtil extends PreferenceKeys {
}
