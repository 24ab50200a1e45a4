/*
 * Checks for and deletes local files and folders, and sums folder sizes, recursing through
 * subfolders; empty paths count as absent.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks and removes local files.
 */
public class FileUtil {

    public static boolean exists(String path) {
        // A null or empty path gives false, not an error.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        // False for a folder, even one that exists.
        return exists(path) && new File(path).isFile();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first because File.delete fails on a folder that is not empty; a
        // child that fails is not reported, but the folder's own delete then fails.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** The bytes of all files under the folder. */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles gives null for a folder that cannot be read, and that folder then adds 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
