// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: the scrambled name under which the program asks ContextUtil for the package name (b()).
package com.umeng.socialize.utils;

public class a_2 {

    public static String b() {
        return ContextUtil.getPackageName();
    }
}
