// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: the scrambled name of its Base64 decoder (a(text) gives the bytes), handed to android.util.Base64.
package com.umeng.socialize.net.c;

import android.util.Base64;

public class b_2 {

    public static byte[] a(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
