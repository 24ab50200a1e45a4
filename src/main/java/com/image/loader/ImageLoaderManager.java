package com.image.loader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Starts the app's image loader (Glide) for the application, so the first screen that shows a
 * picture does not pay for building it.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private final Context context;

    private ImageLoaderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    public void init() {
        Glide.get(context);
    }
}
