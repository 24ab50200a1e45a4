// Stand-in under the scrambled name (com.c.a.h) of the Hawk key/value store (com.orhanobut.hawk.Hawk):
// a(key, value) puts (null deletes), a(key) gets, b(key, default) gets with a default, b(key) tells
// whether the key is stored. Each call is handed to the served Hawk.
package com.c.a;

import com.orhanobut.hawk.Hawk;

public class h {

    private h() {
    }

    public static <T> boolean a(String key, T value) {
        return Hawk.put(key, value);
    }

    public static <T> T a(String key) {
        return Hawk.get(key);
    }

    public static <T> T b(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean b(String key) {
        return Hawk.contains(key);
    }
}
