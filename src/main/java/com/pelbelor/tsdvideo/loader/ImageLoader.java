package com.pelbelor.tsdvideo.loader;

import android.content.Context;
import android.widget.ImageView;

import com.pelbelor.tsdvideo.entity.TsdImageInfo;

/**
 * Loads the play view's images; the app hands in how (TsdVideoPlayView.setImageLoader).
 */
public abstract class ImageLoader {

    public abstract void load(Context context, TsdImageInfo info, ImageView imageView);

    public void display(Context context, TsdImageInfo info, ImageView imageView) {
        load(context, info, imageView);
    }
}
