/*
 * Carries a file path plus the names of the result and progress callback functions.
 */
package com.pelbelor.xxxx.aphone.english.entity;

import java.io.Serializable;

public class WebUploadEntity implements Serializable {
    public String path;
    public String resultCallbackFunction;
    public String progressCallbackFunction;
}
