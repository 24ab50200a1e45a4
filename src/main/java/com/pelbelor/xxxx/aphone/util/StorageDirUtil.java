package com.pelbelor.xxxx.aphone.util;

/**
 * The root of the program's folders on the device storage.
 */
public class StorageDirUtil {

    public static String getRootDir() {
        return CommonUtils.getExternalStoragePath();
    }
}
