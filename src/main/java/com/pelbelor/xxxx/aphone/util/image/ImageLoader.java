/*
 * Hands the URI to the Fresco view, which loads and shows it; a null view is skipped, and display
 * forwards straight to load.
 */
package com.pelbelor.xxxx.aphone.util.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows an image address in a Fresco image view.
 */
public class ImageLoader {

    public static void load(Context context, SimpleDraweeView view, Uri uri) {
        if (view != null) {
            view.setImageURI(uri);
        }
    }

    public static void display(Context context, SimpleDraweeView view, Uri uri) {
        load(context, view, uri);
    }
}
