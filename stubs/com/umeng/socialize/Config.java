// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: its debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
