// Stand-in for xUtils 2 (com.lidroid.xutils): what BitmapUtils.display reports to, on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Unlike xUtils 2, this stub has no onLoading progress callback.
 */
public abstract class BitmapLoadCallBack {

    public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
    }

    public abstract void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    public abstract void onLoadFailed(View container, String uri, Drawable drawable);
}
