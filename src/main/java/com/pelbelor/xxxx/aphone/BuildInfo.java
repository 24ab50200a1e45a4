/*
 * Compile-time build settings: debug and logging switches, package name, build type, flavor,
 * channel, commit, and version code as a number and as text.
 */
package com.pelbelor.xxxx.aphone;

public final class BuildInfo {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.pelbelor.jjyy.aphone";
    public static final String BUILD_TYPE = "release";
    /**
     * OwnApplicationLike.isZheJiao compares this value with "zhejiao", so with "jijiao" it returns
     * false.
     */
    public static final String FLAVOR = "jijiao";
    public static final int VERSION_CODE = 3200;
    public static final String VERSION_NAME = "3.2.0";
    public static final boolean LOG_ENABLED = true;
    public static final String COMMIT_HASH = "1e946a8faf";
    public static final String CHANNEL = "all";
    public static final String VERSION_CODE_TEXT = "3200";
}
