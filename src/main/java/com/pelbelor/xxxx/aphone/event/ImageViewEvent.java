/*
 * Holds a reference to one Android ImageView passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import android.widget.ImageView;

public class ImageViewEvent {

    public ImageView view;

    public ImageViewEvent(ImageView view) {
        this.view = view;
    }
}
