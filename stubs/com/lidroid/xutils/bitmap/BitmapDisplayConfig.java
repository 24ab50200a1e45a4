// Stand-in for xUtils 2 (com.lidroid.xutils): how BitmapUtils decodes and shows one image (max size,
// bitmap config, load animation, loading / failed images) and, for stored images that are not plain
// image files, the LoadDataListener that turns the file into image bytes.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.FileInputStream;
import java.io.OutputStream;

public class BitmapDisplayConfig {

    /** Copies a stored image file into the image bytes to decode. */
    public interface LoadDataListener {
        void BufferLoaded(FileInputStream fileInputStream, OutputStream outputStream);
    }

    public BitmapSize bitmapMaxSize = BitmapSize.ZERO;
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    public Animation animation;
    public int loadingImage;
    public int loadFailedImage;
}
